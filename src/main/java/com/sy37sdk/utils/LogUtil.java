/*
 * Writes info messages to the Android log under the tag sy37sdk.
 */
package com.sy37sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("sy37sdk", msg);
    }
}
