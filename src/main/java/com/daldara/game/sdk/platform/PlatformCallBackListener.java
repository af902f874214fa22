/*
 * Single callback reporting an int result code, a message and a boolean flag.
 */
package com.daldara.game.sdk.platform;

public interface PlatformCallBackListener {
    void callBack(int code, String msg, boolean b);
}
