/*
 * Sends the anti-addiction config request and duration reports through RequestManager.request.
 * Each form is built from the stored login token, and replies reach the AjaxCallBack on the main
 * thread.
 */
package com.belvazo.auth;

import android.content.Context;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.msdk.api.RequestManager;

import java.util.HashMap;

/**
 * 实名认证/防沉迷请求，都带登录用户的 token
 */
public class AuthRequestHelper {

    public static void antiIndulge(Context context, String scene, AjaxCallBack<Object> callBack) {
        HashMap<String, String> params = tokenParams();
        params.put("scene", scene);
        RequestManager.request("/belvazo/auth/config", params, callBack);
    }

    /** 上报设备时长（未实名） */
    public static void reportDevDuration(Context context, AjaxCallBack<Object> callBack) {
        RequestManager.request("/belvazo/auth/device", tokenParams(), callBack);
    }

    /** 上报用户时长（未成年） */
    public static void reportUserDuration(Context context, AjaxCallBack<Object> callBack) {
        RequestManager.request("/belvazo/auth/user", tokenParams(), callBack);
    }

    /**
     * RequestManager.token is read at call time. Before any login it is null, and request then
     * sends it as an empty string.
     */
    private static HashMap<String, String> tokenParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", RequestManager.token);
        return params;
    }
}
