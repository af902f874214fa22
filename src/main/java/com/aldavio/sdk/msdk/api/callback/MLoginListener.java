/*
 * Callback that receives raw API reply text, tagged with the API name such as "login".
 */
package com.aldavio.sdk.msdk.api.callback;

public interface MLoginListener {
    void data(String api, String res);
}
