// Stand-in for the re-packaged OkGo networking library's HttpUtils (outside code): only runOnUiThread.
package com.ft.sdk.http.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
