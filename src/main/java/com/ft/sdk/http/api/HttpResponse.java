/*
 * Immutable reply built by FTHttpClient. It holds the HTTP status, a message (the JSON msg field
 * or the reason phrase) and the raw body. onSuccess also receives non-2xx replies, so callers
 * check code.
 */
package com.ft.sdk.http.api;

/**
 * 服务器应答：HTTP状态码、消息和内容
 */
public class HttpResponse {
    private final int code;
    private final String message;
    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
