/*
 * Contract for a channel plugin. The host calls init, login and pay with an Activity and the
 * settings. Each call reports back through PlatformCallBackListener using the result codes listed
 * in the type comment. Role reporting, exit handling, the logout and authentication listeners, the
 * float view and lifecycle forwarding complete it, along with queries for the channel name,
 * pay-way code and startup flags.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

/**
 * 渠道插件：初始化 1 成功 2 失败；登录 3 成功(渠道用户JSON) 5 失败；支付 6 成功 8 失败
 */
public interface IPlatformSdk {
    void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void commitGameRole(GameRoleInfo info);

    /**
     * Receives the key code and event as the Activity got them. It returns a boolean, while the
     * exit outcome is delivered to the given listener.
     */
    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener);

    void setOnLogoutListener(SDKCallBackListener onLogoutListener);

    void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener);

    void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting setting);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    /**
     * Supplies the object that receives Activity lifecycle events; its methods are defined in
     * IPlatformSdkLifecycle.
     */
    IPlatformSdkLifecycle getLifecycle();

    String getPlatformName(Activity activity);

    String getPayWayCode(Activity activity);

    boolean isDelayInit();

    boolean isSkipSplash();
}
