/*
 * Singleton facade over one channel platform. initSDK builds InitParams from the game's appkey
 * plus appid and rate from assets/ht_channel.json. It then creates the SIM platform and gives it
 * the init listener. Every later method forwards unchanged to that platform. initSDK must run
 * first, because the other methods dereference platform and throw NullPointerException before it.
 */
package com.ft.sdk.msdk;

import android.content.Context;
import android.content.Intent;

import com.ft.sdk.msdk.api.Platform;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.api.gamesdk.SIM;
import com.ft.sdk.msdk.model.init.InitParams;
import com.ft.sdk.msdk.model.pay.MPayInfo;
import com.ft.sdk.msdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

/**
 * FT SDK入口，所有调用交给渠道平台
 */
public class FTGameSDK {

    private static FTGameSDK instance;
    private Platform platform;

    public static synchronized FTGameSDK getInstance() {
        if (instance == null) {
            instance = new FTGameSDK();
        }
        return instance;
    }

    /**
     * appkey由游戏传入，appid和rate读取 assets/ht_channel.json
     */
    public void initSDK(Context context, String appkey, FTResultListener listener) {
        InitParams params = new InitParams();
        params.setAppkey(appkey);
        // The \A delimiter makes next() return the whole asset as one token; try-with-resources
        // closes the stream.
        try (Scanner scanner = new Scanner(context.getAssets().open("ht_channel.json"), "UTF-8")) {
            JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
            params.setAppid(json.getString("appid"));
            params.setRate(json.getString("rate"));
        } catch (IOException | JSONException e) {
            LogUtil.w("渠道参数读取失败: " + e.getMessage());
        }
        // Platform's constructor calls initPlatform immediately, so channel setup starts here.
        // Calling initSDK again replaces the platform with a fresh one.
        platform = new SIM(context, params, listener);
    }

    public void setBackToLoginListener(FTResultListener listener) {
        platform.setBackToLoginListener(listener);
    }

    /**
     * Goes through Platform.login, which passes only the listener on to loginPlatform.
     */
    public void login(Context context, FTResultListener listener) {
        platform.login(context, listener);
    }

    public void changeAccount(Context context, FTResultListener listener) {
        platform.changeAccount(context, listener);
    }

    /**
     * Goes through Platform.pay, which allows one order in flight at a time.
     */
    public void pay(Context context, MPayInfo payInfo, FTResultListener listener) {
        platform.pay(context, payInfo, listener);
    }

    public void exit(Context context, FTResultListener listener) {
        platform.exit(context, listener);
    }

    public void enterGameInfo(HashMap<String, String> data) {
        platform.enterGameInfo(data);
    }

    public void upgradeRoleInfo(HashMap<String, String> data) {
        platform.upgradeRoleInfo(data);
    }

    public void createRoleInfo(HashMap<String, String> data) {
        platform.createRoleInfo(data);
    }

    /**
     * The host Activity forwards its callbacks to these methods. In the base Platform each hook is
     * empty unless the subclass overrides it.
     */
    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
