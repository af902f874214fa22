/*
 * Static server addresses; baseUrl prefixes every FT endpoint path, e.g. /ft/order.
 */
package com.ft.sdk.http.api;

/**
 * FT服务器地址配置
 */
public class HttpApiConfig {
    public static String baseUrl = "http://localhost:8080";
    public static String refererUrl = "http://localhost:8080";
}
