/*
 * Forwards a game's SDK calls to one channel platform object. initSDK wraps the appkey in
 * InitParams and asks the subclass's getPlatform for the SIMGameSDKInterface implementation, which
 * it keeps in sdk. Every other method passes its arguments unchanged to that object. initSDK
 * therefore has to run before any other call: until then sdk is null, and each forwarding method
 * would throw a NullPointerException.
 */
package com.aldavio.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;

import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * SIM SDK接口：初始化时取得渠道平台，其余调用交给它
 */
public abstract class BaseFTGameApi {

    /**
     * Set only by initSDK. Calling initSDK again replaces it with a new instance from getPlatform.
     */
    private SIMGameSDKInterface sdk;

    /**
     * The subclass picks the channel implementation here. The result is used for all later calls,
     * and the listener is handed over unchanged.
     */
    public abstract SIMGameSDKInterface getPlatform(Context context, InitParams params, SIMResultListener resultListener);

    /**
     * Only the appkey is put into InitParams; every other field keeps its default.
     */
    public void initSDK(Context context, String appkey, SIMResultListener listener) {
        InitParams params = new InitParams();
        params.setAppkey(appkey);
        sdk = getPlatform(context, params, listener);
    }

    public void login(Context context, SIMResultListener listener) {
        sdk.login(context, listener);
    }

    public void changeAccount(Context context, SIMResultListener listener) {
        sdk.changeAccount(context, listener);
    }

    public void pay(Context context, MPayInfo payInfo, SIMResultListener listener) {
        sdk.pay(context, payInfo, listener);
    }

    public void exit(Context context, SIMResultListener listener) {
        sdk.exit(context, listener);
    }

    public void setSwitchAccountListener(SIMResultListener listener) {
        sdk.setSwitchAccountListener(listener);
    }

    public void setBackToLoginListener(SIMResultListener listener) {
        sdk.setBackToLoginListener(listener);
    }

    public void createRoleInfo(HashMap<String, String> data) {
        sdk.createRoleInfo(data);
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
        sdk.upgradeRoleInfo(data);
    }

    public void enterGameInfo(HashMap<String, String> data) {
        sdk.enterGameInfo(data);
    }

    /**
     * Lifecycle and activity-result calls are forwarded one-to-one, so the host Activity has to
     * call each one from its matching callback.
     */
    public void onStart() {
        sdk.onStart();
    }

    public void onRestart() {
        sdk.onRestart();
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onDestroy() {
        sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
