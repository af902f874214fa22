/*
 * Serialises a string map into one flat JSON object string.
 */
package com.ft.sdk.msdk.utils.app;

import org.json.JSONObject;

import java.util.HashMap;

public class GameUtils {

    public static String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
