/*
 * Carries two strings, data and uinfo, and is passed to loginSuccessCallback with the result
 * listener.
 */
package com.ft.sdk.msdk.api.callback;

public interface MLoginListener {
    void data(String data, String uinfo);
}
