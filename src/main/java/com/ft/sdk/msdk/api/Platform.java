/*
 * Base for channel platforms. The constructor stores the context, params and init listener, then
 * calls initPlatform. login hands off to loginPlatform, and loginSuccessCallback posts channel
 * data to /ft/login. pay posts an order to /ft/order, guarded by the isPay flag. The remaining
 * methods are no-op hooks for subclasses.
 */
package com.ft.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;

import com.ft.sdk.http.api.HttpApiConfig;
import com.ft.sdk.http.api.client.FTHttpClient;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.api.callback.MLoginListener;
import com.ft.sdk.msdk.model.init.InitParams;
import com.ft.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * 渠道平台基类：登录结果和订单都经FT服务器，其余为渠道可扩展的钩子
 */
public abstract class Platform {
    protected Context context;
    protected InitParams initParams;
    protected FTResultListener initListener;
    protected FTResultListener loginListener;
    /**
     * pay clears this flag, and nothing in this class sets it back. The order's completion path
     * must restore it, or every later pay fails with 203.
     */
    protected boolean isPay = true;// 没有进行中的订单
    protected String ext;

    public Platform(Context context, InitParams initParams, FTResultListener initListener) {
        this.context = context;
        this.initParams = initParams;
        this.initListener = initListener;
        // Runs from the base constructor, before the subclass's field initialisers and constructor
        // body. initPlatform must not rely on them.
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(FTResultListener listener);

    protected abstract void payPlatform(Context context, MPayInfo payInfo, String cchData, FTResultListener listener);

    public abstract void showWebDialog(String url);

    public abstract void showPersonalDialog(Context context);

    public abstract void setContext(Context context);

    public void login(Context context, FTResultListener listener) {
        // The context argument is not passed on; only the listener reaches loginPlatform.
        loginPlatform(listener);
    }

    /**
     * 渠道登录成功后，把渠道数据交给FT服务器换取登录信息
     */
    public void loginSuccessCallback(Context context, String data, FTResultListener listener, MLoginListener loginListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", initParams.getAppid());
        params.put("data", data);
        // With appkey set, FTHttpClient adds tm and sign. A null data value is dropped from the
        // form.
        FTHttpClient.post(HttpApiConfig.baseUrl + "/ft/login", params, initParams.getAppkey(),
                new LoginRequestCallback(this, listener, context, loginListener));
    }

    /**
     * 向FT服务器下单，同一时间只处理一个订单
     */
    public void pay(Context context, MPayInfo payInfo, FTResultListener listener) {
        // A second pay while an order is pending fails at once with 203 and leaves the pending
        // order alone.
        if (!isPay) {
            listener.onFail(203, "订单处理中，请稍后");
            return;
        }
        isPay = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", initParams.getAppid());
        params.put("doid", payInfo.getDoid());
        params.put("dmoney", String.valueOf(payInfo.getDmoney()));
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("drid", payInfo.getDrid());
        params.put("dsid", payInfo.getDsid());
        // Null fields such as an absent dext are dropped by FTHttpClient rather than sent empty.
        params.put("dext", payInfo.getDext());
        FTHttpClient.post(HttpApiConfig.baseUrl + "/ft/order", params, initParams.getAppkey(),
                new PayOrderCallback(this, context, payInfo, listener));
    }

    /**
     * The hooks below do nothing by default; a channel overrides only what it supports.
     */
    public void changeAccount(Context context, FTResultListener listener) {
    }

    public void exit(Context context, FTResultListener listener) {
    }

    public void setBackToLoginListener(FTResultListener listener) {
    }

    public void setSwitchAccountListener(FTResultListener listener) {
    }

    public void enterGameInfo(HashMap<String, String> data) {
    }

    public void createRoleInfo(HashMap<String, String> data) {
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
