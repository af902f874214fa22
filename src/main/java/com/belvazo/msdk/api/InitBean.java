/*
 * Plain init parameters in public fields; only appid and appkey have getters.
 */
package com.belvazo.msdk.api;

/**
 * 初始化参数
 */
public class InitBean {
    public String appid;
    public String appkey;
    public boolean debug;
    public int landScape;

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }
}
