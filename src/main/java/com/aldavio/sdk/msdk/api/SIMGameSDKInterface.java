/*
 * Lists every call BaseFTGameApi forwards to a channel: account actions with result listeners,
 * role data maps, and Activity lifecycle events.
 */
package com.aldavio.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;

import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * SIM SDK对渠道平台的调用
 */
public interface SIMGameSDKInterface {
    /**
     * Outcomes come back through the listener, not a return value. Platform reports its server
     * failures with code 203.
     */
    void login(Context context, SIMResultListener listener);

    void changeAccount(Context context, SIMResultListener listener);

    void pay(Context context, MPayInfo payInfo, SIMResultListener listener);

    void exit(Context context, SIMResultListener listener);

    void setSwitchAccountListener(SIMResultListener listener);

    void setBackToLoginListener(SIMResultListener listener);

    void createRoleInfo(HashMap<String, String> data);

    void upgradeRoleInfo(HashMap<String, String> data);

    void enterGameInfo(HashMap<String, String> data);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
