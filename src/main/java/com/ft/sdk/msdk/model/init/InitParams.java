/*
 * Holds the three strings used at initialisation as a plain mutable bean. Each field starts null,
 * and each getter returns whatever its setter last stored, unchecked.
 */
package com.ft.sdk.msdk.model.init;

/**
 * 初始化参数：appkey由游戏传入，appid和rate是渠道参数
 */
public class InitParams {
    private String appid;
    private String appkey;
    private String rate;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
