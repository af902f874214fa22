/*
 * Sends form POSTs through one shared OkHttpClient, optionally signing them, and always delivers
 * the outcome through HttpUtils.runOnUiThread. Transport errors become onFailure(-1, message). Any
 * HTTP reply, including 4xx and 5xx, goes to onSuccess with its status, body and message.
 */
package com.ft.sdk.http.api.client;

import com.ft.sdk.http.api.HttpResponse;
import com.ft.sdk.http.okgo.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK的HTTP请求，回调在主线程
 */
public class FTHttpClient {

    public interface RequestCallback {
        void onFailure(int code, String msg);

        void onSuccess(HttpResponse response);
    }

    /**
     * A single shared client, so OkHttp reuses one connection pool and dispatcher across all
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 表单POST；appkey不为空时加上tm和sign（按参数名排序的 k=v&...&appkey 的MD5）
     */
    public static void post(String url, Map<String, String> params, String appkey, final RequestCallback callback) {
        // TreeMap orders keys alphabetically, and both the signed text and the form order depend
        // on that. Null values are dropped, so they are neither sent nor signed.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        if (appkey != null) {
            // Added before the signature is built, so the timestamp in seconds is part of the
            // signed text.
            sorted.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
            // With a=1, b=2, tm=100 and appkey K, the signed text is a=1&b=2&tm=100&K. sign is
            // added only after hashing, so it never feeds into itself.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            sorted.put("sign", md5(sb.append(appkey).toString()));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        // enqueue runs the call on OkHttp's threads; post returns at once.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String body = response.body().string();
                String message = response.message();
                try {
                    // A non-JSON body, or a JSON array, throws here; message then keeps the HTTP
                    // reason phrase.
                    message = new JSONObject(body).optString("msg", message);
                } catch (JSONException ignored) {
                }
                final HttpResponse httpResponse = new HttpResponse(response.code(), message, body);
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(httpResponse);
                    }
                });
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) keeps the value positive, and %032x zero-pads it, so a digest
            // with leading zero bytes still gives 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
