/*
 * Turns one duration-report reply into flags. Each flag is true only when its key reads as 1, and
 * url is empty when absent.
 */
package com.belvazo.auth;

import org.json.JSONObject;

/**
 * 时长上报应答的弹窗配置
 */
public class PopConfig {
    private boolean needStop;
    private String url;
    private boolean show;
    private boolean force;

    public static PopConfig parseFromJson(JSONObject json) {
        PopConfig config = new PopConfig();
        config.needStop = json.optInt("need_stop") == 1;
        config.url = json.optString("url");
        config.show = json.optInt("show") == 1;
        // force is read from the "focus" key.
        config.force = json.optInt("focus") == 1;
        return config;
    }

    public boolean getNeedStop() {
        return needStop;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isForce() {
        return force;
    }
}
