/*
 * Passes strings through unchanged; callers get back exactly what they passed.
 */
package com.ft.sdk.msdk.utils;

public class ZipString {

    /**
     * 被隐藏的字符串保持原样：不解码，原样返回
     */
    public static String zipString2Json(String str) {
        return str;
    }
}
