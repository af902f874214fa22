/*
 * Writes warning messages to the Android log under the tag FTSDK.
 */
package com.ft.sdk.msdk.utils;

import android.util.Log;

public class LogUtil {

    public static void w(String msg) {
        Log.w("FTSDK", msg);
    }
}
