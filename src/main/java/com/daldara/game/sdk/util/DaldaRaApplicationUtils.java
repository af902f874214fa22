/*
 * Runs at Application start and reads the DALDARA_PLATFORM meta-data string from the manifest. It
 * creates that class reflectively through its no-argument constructor and registers it with
 * SdkManager as the platform SDK.
 */
package com.daldara.game.sdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.IPlatformSdk;

public class DaldaRaApplicationUtils {

    /**
     * 创建清单 meta-data DALDARA_PLATFORM 指定的渠道类，注册到SdkManager
     */
    public static void onCreate(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData.getString("DALDARA_PLATFORM");
            SdkManager.defaultSDK().setPlatformSdk((IPlatformSdk) Class.forName(name).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Log.e("DaldaRa", "渠道注册失败", e);
        }
    }
}
