/*
 * Keeps the pay anti-addiction config in memory. Recharge is blocked only when "allow" reads as
 * something other than 1, and "toast" supplies the text to show. Invalid JSON and
 * clearPayAddictionConfig both return to no limit.
 */
package com.belvazo.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付防沉迷配置（内存），无配置时不限制
 */
public class PayAddictionCache {
    private static JSONObject config = new JSONObject();

    public static void savePayAddictionConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    public static void clearPayAddictionConfig() {
        config = new JSONObject();
    }

    public static boolean allowRecharge() {
        return config.optInt("allow", 1) == 1;
    }

    public static String toastContent() {
        return config.optString("toast");
    }
}
