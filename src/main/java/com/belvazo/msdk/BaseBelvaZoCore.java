/*
 * Writes a message to the Android info log under a fixed tag.
 */
package com.belvazo.msdk;

import android.util.Log;

public class BaseBelvaZoCore {

    public static void sendLog(String msg) {
        Log.i("BelvaZo", msg);
    }
}
