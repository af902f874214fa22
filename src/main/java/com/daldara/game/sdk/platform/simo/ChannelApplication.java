/*
 * Runs DaldaRaApplicationUtils.onCreate with this application after the framework's own setup,
 * then logs a startup line.
 */
package com.daldara.game.sdk.platform.simo;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

public class ChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DaldaRaApplicationUtils.onCreate(this);
        Log.i(SiMoSdkImpl.TAG,"司墨SDK游戏的application");
    }
}
