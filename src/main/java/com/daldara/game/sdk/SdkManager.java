/*
 * Front end the game calls. One shared instance drives the registered IPlatformSdk and the server
 * at serverUrl. setPlatformSdk must come first, then initSDK, which stores the setting used to
 * sign requests; login and pay depend on both. login trades the channel's user JSON for a token
 * and age, and pay sends that token with the order, then lets the channel pay. Server calls go
 * through request, which signs the form and parses the reply on the main thread; post moves every
 * other callback to the main thread.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.task.DataCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DaldaRa SDK：运行注册的渠道，把渠道的结果码转成SDK的结果码，回调在主线程。
 * 初始化 101/103；登录 210 成功 211 失败；支付 223 成功 222 失败；角色上报 231/232
 */
public class SdkManager {

    /**
     * Prefix for every request path; set it before the first call.
     */
    public static String serverUrl = "http://localhost:8080";

    /**
     * Created lazily by defaultSDK under its lock, and never replaced.
     */
    private static SdkManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until setPlatformSdk is called. Every public method except checkAge uses it.
     */
    private IPlatformSdk platform;
    /**
     * Set by initSDK. request reads appid and appkey from it, so login and pay need initSDK first.
     */
    private DaldaRaSdkSetting setting;
    /**
     * token and age come from the last successful login. Before that, token is null and request
     * leaves it out of the form.
     */
    private String token;
    private int age;

    public static synchronized SdkManager defaultSDK() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void setPlatformSdk(IPlatformSdk platform) {
        this.platform = platform;
    }

    /**
     * The init result is mapped: channel code 1 becomes 101, and any other code becomes 103. For
     * example, a channel code 0 reaches the game as 103 with the channel's message.
     */
    public void initSDK(final Activity activity, final DaldaRaSdkSetting sdkSetting, final SDKCallBackListener listener) {
        setting = sdkSetting;
        platform.initPlatformSdk(activity, sdkSetting, new PlatformCallBackListener() {
            @Override
            public void callBack(int code, String msg, boolean b) {
                if (code == 1) {
                    // Runs only for code 1, before the 101 callback is posted.
                    platform.onLiuLianInitComplete(activity, sdkSetting);
                }
                post(listener, code == 1 ? 101 : 103, msg);
            }
        });
    }

    /**
     * 渠道登录成功（渠道用户JSON）后向DaldaRa服务器换取token
     */
    public void login(final Activity activity, final SDKCallBackListener listener) {
        platform.loginPlatformSdk(activity, setting, new PlatformCallBackListener() {
            @Override
            public void callBack(int code, String msg, boolean b) {
                // Only channel code 3 continues; any other code becomes 211 with the channel's
                // message.
                if (code != 3) {
                    post(listener, 211, msg);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                try {
                    JSONObject user = new JSONObject(msg);
                    // channel_user_id must be present, or the login fails with 211. The age is
                    // optional and is sent empty when missing.
                    params.put("channel_user_id", user.getString("channel_user_id"));
                    params.put("channel_user_age", user.optString("channel_user_age"));
                } catch (JSONException e) {
                    post(listener, 211, "渠道用户数据错误");
                    return;
                }
                // The server receives channel_user_id, channel_user_age and platform, plus the
                // appid, tm and sign that request adds.
                params.put("platform", platform.getPlatformName(activity));
                request("/daldara/login", params, listener, 211, new Result() {
                    @Override
                    public void onData(JSONObject data) throws JSONException {
                        // Runs on the main thread, so the listener is called directly. A reply
                        // without a token throws, and request turns that into 211 with the
                        // parse-failure text; a missing age becomes 0.
                        token = data.getString("token");
                        age = data.optInt("age");
                        listener.callBack(210, new JSONObject().put("token", token).toString());
                    }
                });
            }
        });
    }

    /**
     * 向DaldaRa服务器下单，订单号交给渠道支付
     */
    public void pay(final Activity activity, final PayData payData, final SDKCallBackListener listener) {
        // Null fields, including a token before any login, are dropped by request rather than
        // sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("money", String.valueOf(payData.getMoney()));
        params.put("product_id", payData.getProductId());
        params.put("role_id", payData.getRoleId());
        params.put("server_id", payData.getServerId());
        params.put("ext", payData.getExtInfo());
        params.put("pay_way", platform.getPayWayCode(activity));
        request("/daldara/order", params, listener, 222, new Result() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                // order_num is required. Without it, request reports 222 and the channel is never
                // called.
                payData.setBoRanOrderNum(data.getString("order_num"));
                platform.payPlatformSdk(activity, payData, setting, new PlatformCallBackListener() {
                    @Override
                    public void callBack(int code, String msg, boolean b) {
                        // Only channel code 6 gives 223; any other code gives 222 with the
                        // channel's message.
                        post(listener, code == 6 ? 223 : 222, msg);
                    }
                });
            }
        });
    }

    /**
     * commitGameRole runs on the caller's thread. If it throws, the exception message is posted
     * with 232; otherwise 231 is posted.
     */
    public void reportGameRole(Activity activity, GameRoleInfo info, SDKCallBackListener listener) {
        try {
            platform.commitGameRole(info);
            post(listener, 231, "角色上报成功");
        } catch (Exception e) {
            post(listener, 232, e.getMessage());
        }
    }

    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        return platform.exitGame(activity, keyCode, event, listener);
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        platform.setOnLogoutListener(listener);
    }

    public void showFloatingButton(Activity activity) {
        platform.showFloatView(activity);
    }

    public void setOnAuthenticationListener(Activity activity, SDKCallBackListener listener) {
        platform.setOnAuthenticationListener(listener);
    }

    /**
     * 最近一次登录的年龄
     */
    public void checkAge(DataCallBack<Integer> callBack) {
        callBack.onSuccess(age);
        callBack.onFinish();
    }

    /**
     * Each Activity lifecycle call is forwarded to the object from getLifecycle, so the host
     * Activity has to call these from its matching callbacks.
     */
    public void onStart(Activity activity) {
        platform.getLifecycle().onStart(activity);
    }

    public void onResume(Activity activity) {
        platform.getLifecycle().onResume(activity);
    }

    public void onPause(Activity activity) {
        platform.getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        platform.getLifecycle().onStop(activity);
    }

    public void onRestart(Activity activity) {
        platform.getLifecycle().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        platform.getLifecycle().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        platform.getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        platform.getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Always posts to the main looper, even from the main thread, so the callback runs after the
     * current method returns.
     */
    private void post(final SDKCallBackListener listener, final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.callBack(code, msg);
            }
        });
    }

    /**
     * Receives the reply's data object on the main thread. A JSONException thrown here is reported
     * with the request's failCode.
     */
    private interface Result {
        void onData(JSONObject data) throws JSONException;
    }

    /**
     * 带 appid、tm、sign 的表单请求；code 为 0 时在主线程交出 data，否则回调 failCode
     */
    private void request(String path, Map<String, String> params, final SDKCallBackListener listener, final int failCode, final Result result) {
        // The sign input is the non-null params plus appid and tm (Unix seconds), sorted by key,
        // joined as key=value& and followed by the appkey. A caller's own appid or tm key is
        // overwritten. For example, token=t and money=6 with appid a at tm 100 give
        // "appid=a&money=6&tm=100&token=t&" plus the appkey. The same sorted pairs go into the
        // form.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        sorted.put("appid", setting.getAppid());
        sorted.put("tm", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            form.add(e.getKey(), e.getValue());
        }
        // sign is the lowercase MD5 hex of that string. It is added last, outside the signed
        // pairs.
        form.add("sign", Md5.MD5(sb.append(setting.getAppkey()).toString()));
        client.newCall(new Request.Builder().url(serverUrl + path).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors are posted with failCode and the exception's message.
                post(listener, failCode, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread whatever the HTTP status; only the JSON code
                // field decides success.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing code counts as -1 and fails. Success needs code 0 and an
                            // object in data; otherwise the failure goes out with failCode and
                            // either the server's msg or the parse-failure text.
                            if (json.optInt("code", -1) == 0) {
                                result.onData(json.getJSONObject("data"));
                            } else {
                                listener.callBack(failCode, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            listener.callBack(failCode, "数据解析失败");
                        }
                    }
                });
            }
        });
    }
}
