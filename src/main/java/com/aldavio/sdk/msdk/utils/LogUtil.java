/*
 * Writes warning and info messages to the Android log under one shared tag; noDebug logs at info
 * level.
 */
package com.aldavio.sdk.msdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "SIMSDK";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void noDebug(String msg) {
        Log.i(TAG, msg);
    }
}
