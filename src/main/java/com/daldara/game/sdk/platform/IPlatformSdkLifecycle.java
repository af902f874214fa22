/*
 * Lifecycle hooks a plugin exposes through getLifecycle, one per Activity callback. Each hook
 * takes the Activity itself, so a plugin needs no stored reference. The hooks mirror the arguments
 * of the matching Activity callbacks.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道的生命周期回调
 */
public interface IPlatformSdkLifecycle {
    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
