/*
 * Turns the FT login HTTP reply into callbacks. A non-200 status, or a body missing login_token,
 * appid or cchid, ends in onFail with code 203. Otherwise the raw body and uid go to loginListener
 * first, then a Bundle of the three strings goes to listener.
 */
package com.ft.sdk.msdk.module.login;

import android.content.Context;
import android.os.Bundle;

import com.ft.sdk.http.api.HttpResponse;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.api.callback.MLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FT登录应答处理
 */
public class LoginHandler {

    public static void handleLoginResponse(Context context, HttpResponse response, FTResultListener listener, MLoginListener loginListener) {
        if (response.getCode() != 200) {
            listener.onFail(203, response.getMessage());
            return;
        }
        try {
            JSONObject json = new JSONObject(response.getBody());
            Bundle bundle = new Bundle();
            bundle.putString("login_token", json.getString("login_token"));
            bundle.putString("appid", json.getString("appid"));
            bundle.putString("cchid", json.getString("cchid"));
            // uid is read with optString, so a missing uid passes an empty string instead of
            // failing the login.
            loginListener.data(response.getBody(), json.optString("uid"));
            listener.onSuccess(bundle);
        } catch (JSONException e) {
            listener.onFail(203, "登录数据解析失败");
        }
    }
}
