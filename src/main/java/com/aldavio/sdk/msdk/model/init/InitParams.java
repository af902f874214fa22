/*
 * Holds the init settings handed to getPlatform; it carries only the appkey.
 */
package com.aldavio.sdk.msdk.model.init;

public class InitParams {
    private String appkey;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
