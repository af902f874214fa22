/*
 * Result callback for SdkManager: a result code and a message.
 */
package com.daldara.game.sdk;

public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
