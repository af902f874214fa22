/*
 * Adds the access_token that Platform.pay sends to the server when it creates an order.
 */
package com.aldavio.sdk.msdk.model.pay;

/**
 * 支付信息，另带登录获得的access_token
 */
public class MPayInfo extends com.ft.sdk.msdk.model.pay.MPayInfo {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
