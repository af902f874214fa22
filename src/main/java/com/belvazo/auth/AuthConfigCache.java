/*
 * Holds the auth config in memory as one JSON object and answers flags from it. Each flag is true
 * only when its key reads as 1. For example, after
 * saveAuthConfig("{\"need_auth\":1,\"recharge\":0}"), needAuth is true, allowRecharge is false and
 * getInterval is 60. Text that is not valid JSON resets to the empty config; the previous one is
 * not kept.
 */
package com.belvazo.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证配置（内存）。无配置时：不需实名、不累计时长、无防沉迷、允许充值
 */
public class AuthConfigCache {
    private static JSONObject config = new JSONObject();
    /**
     * Per-user flag kept apart from config. Platform.loginSuccessCallBack resets it to false on
     * every login.
     */
    private static boolean isAuth;

    public static void saveAuthConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    public static void clearAuthConfig() {
        config = new JSONObject();
    }

    /** 用户本人是否已实名（clearAuthConfig 不清除） */
    public static boolean getIsAuth() {
        return isAuth;
    }

    public static void setIsAuth(boolean auth) {
        isAuth = auth;
    }

    public static boolean needAuth() {
        return config.optInt("need_auth") == 1;
    }

    public static String getAuthUrl() {
        return config.optString("url");
    }

    public static boolean isAuthForce() {
        return config.optInt("force") == 1;
    }

    public static boolean needAccumulateDuration() {
        return config.optInt("accumulate") == 1;
    }

    /** 上报间隔（秒），无配置时 60 */
    public static int getInterval() {
        return config.optInt("interval", 60);
    }

    public static boolean needAddiction() {
        return config.optInt("addiction") == 1;
    }

    /**
     * Defaults to 1 when the key is absent, so only an explicit non-1 value blocks recharge.
     */
    public static boolean allowRecharge() {
        return config.optInt("recharge", 1) == 1;
    }
}
