/*
 * Keeps one process-wide SIMGameSDK, created lazily under a lock, which in turn builds a single
 * FTSDK platform on the first getPlatform call and returns that same object afterwards.
 */
package com.aldavio.sdk.msdk;

import android.content.Context;

import com.aldavio.sdk.msdk.api.BaseFTGameApi;
import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.SIMGameSDKInterface;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.api.gamesdk.FTSDK;
import com.aldavio.sdk.msdk.model.init.InitParams;

/**
 * gameSdk管理类
 */

public class SIMGameSDK extends BaseFTGameApi {

    private SIMGameSDK() {
    }

    public static SIMGameSDK instance = null;
    public static byte[] lock = new byte[0];

    /**
     * 单例模型
     */
    public static SIMGameSDK getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SIMGameSDK();
                }
            }

        }
        return instance;
    }

    private Platform platform;

    /**
     * 获取渠道
     */
    @Override
    public SIMGameSDKInterface getPlatform(Context context, InitParams params, SIMResultListener resultListener) {

        // Only the first call's context, params and listener are used; later calls get the same
        // FTSDK and their arguments are ignored.
        if (null == platform) {
            platform = new FTSDK(context, params, resultListener);
        }

        return platform;
    }


}
