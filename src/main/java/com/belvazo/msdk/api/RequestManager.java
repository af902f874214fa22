/*
 * Posts form requests to the server at baseUrl with OkHttp and hands results back on the main
 * thread. The static request method does the transport and delivers the raw body or an error to an
 * AjaxCallBack. verifyTokenRequest and orderRequest go through post, which also checks the reply's
 * state field and passes only the data object on to an MRequestCallBack. The static token is
 * shared: the login code stores it, and order and auth requests read it.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.afinal.http.AjaxCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BelvaZo 服务端请求
 */
public class RequestManager {
    /**
     * Prefix for every path. Changing it affects all later requests, including the auth ones.
     */
    public static String baseUrl = "http://localhost:8080";
    /** 登录用户的 BelvaZo token */
    public static String token;
    /**
     * One shared client for every request, so its connection pool is reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Used only to show the progress dialog in post.
     */
    private Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Sends the channel's login JSON as data, together with the uid. With showDialog, a progress
     * dialog stays up until the reply arrives.
     */
    public void verifyTokenRequest(String json, String uid, MRequestCallBack callBack, boolean showDialog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("data", json);
        post("/belvazo/verify", params, callBack, showDialog);
    }

    /** 下单：params 为订单字段，token 由这里加上 */
    public void orderRequest(HashMap<String, String> params, MRequestCallBack callBack) {
        // Writes into the caller's map, so the caller's params also gain the token; a null token
        // is sent as an empty string.
        params.put("token", token);
        post("/belvazo/order", params, callBack, false);
    }

    private void post(String path, Map<String, String> params, final MRequestCallBack callBack, boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "请稍候...") : null;
        request(path, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object res) {
                // Both branches dismiss the dialog before calling back, so the callback can show
                // its own UI.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // data stays null unless state reads as 1 and data is an object. In that case the
                // error is the server's msg (empty if absent), or the default parse-error text
                // when the body or data is not valid JSON.
                String data = null;
                String msg = "解析数据异常";
                try {
                    JSONObject json = new JSONObject((String) res);
                    if (json.optInt("state") == 1) {
                        data = json.getJSONObject("data").toString();
                    } else {
                        msg = json.optString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    callBack.onRequestSuccess(data);
                } else {
                    callBack.onRequestError(msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callBack.onRequestError(strMsg);
            }
        });
    }

    /**
     * 表单 POST 到 baseUrl + path；HTTP 2xx 的应答体（String）或失败在主线程交给 callBack。
     * 失败时 errorNo 为 HTTP 状态码，网络异常为 -1；null 参数值按空串发送。
     */
    public static void request(String path, Map<String, String> params, final AjaxCallBack<Object> callBack) {
        // Keys keep the map's iteration order. Null values become empty strings, so FormBody.add
        // never gets a null.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(baseUrl + path).post(body.build()).build();
        // enqueue runs the call on OkHttp's worker threads; both outcomes go through deliver to
        // reach the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, e, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, so a non-2xx reply still passes
                    // its text as strMsg. For example, a 500 gives errorNo 500 with the server's
                    // body.
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, text, null, 0, null);
                    } else {
                        deliver(callBack, null, new IOException("HTTP " + response.code()), response.code(), text);
                    }
                } catch (IOException e) {
                    deliver(callBack, null, e, -1, String.valueOf(e.getMessage()));
                } finally {
                    // Releases the connection whether reading succeeded or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * t picks the branch: null means success with text; otherwise onFailure gets code and msg.
     */
    private static void deliver(final AjaxCallBack<Object> callBack, final String text, final Throwable t,
                                final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (t == null) {
                    callBack.onSuccess(text);
                } else {
                    callBack.onFailure(t, code, msg);
                }
            }
        });
    }
}
