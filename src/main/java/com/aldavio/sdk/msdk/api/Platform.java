/*
 * Base class for channel platforms. Login and ordering go through the server at SIM_HOST, and
 * every other call is a hook. The constructor stores the context, params and init listener, then
 * calls the subclass's initPlatform. login hands off to loginPlatform; once the channel signs in,
 * the subclass calls loginSuccessCallback, which trades the channel token for a login_token. pay
 * first creates an order on the server, then passes it to payPlatform. All server replies go
 * through SimCallback, which turns every error into onFail(203, ...).
 */
package com.aldavio.sdk.msdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.ft.sdk.http.api.HttpResponse;
import com.ft.sdk.http.api.client.FTHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 渠道平台基类：登录和下单经SIM服务器，其余为渠道可扩展的钩子
 */
public abstract class Platform implements SIMGameSDKInterface {

    public static final String SIM_HOST = "https://sdkapi.51simo.com";

    protected Context context;
    protected InitParams initParams;
    protected SIMResultListener initListener;
    protected SIMResultListener loginListener;

    /**
     * initPlatform runs inside this constructor, after these three fields are set but before the
     * subclass constructor body and its field initializers run. It can therefore rely only on the
     * fields set here.
     */
    public Platform(Context context, InitParams initParams, SIMResultListener initListener) {
        this.context = context;
        this.initParams = initParams;
        this.initListener = initListener;
        initPlatform();
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SIMResultListener listener);

    protected abstract void payPlatform(Context context, MPayInfo payInfo, String data, SIMResultListener listener);

    public abstract void setContext(Context context);

    public abstract void showPersonalDialog(Context context);

    public abstract void showWebDialog(String url);

    @Override
    public void login(Context context, SIMResultListener listener) {
        // The context is not passed on; loginPlatform receives only the listener.
        loginPlatform(listener);
    }

    /**
     * 渠道登录成功后（json 含 cchid、appid、token），向SIM服务器换取 login_token
     */
    public void loginSuccessCallback(Context context, String json, final SIMResultListener listener, final MLoginListener loginListener) {
        // Missing keys become empty strings through optString. Only text that is not a JSON object
        // fails here, with code 203.
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject(json);
            params.put("appid", data.optString("appid"));
            params.put("cchid", data.optString("cchid"));
            params.put("token", data.optString("token"));
        } catch (JSONException e) {
            listener.onFail(203, "登录数据错误");
            return;
        }
        // onData runs only when the server answers with code "200". Every other outcome reaches
        // listener.onFail with 203.
        FTHttpClient.post(SIM_HOST + "/user/v1/login", params, null, new SimCallback(listener) {
            @Override
            void onData(JSONObject data) {
                // The game's Bundle carries only login_token, appid and cchid. The full data
                // object goes first to the MLoginListener parameter, which shadows the
                // loginListener field.
                Bundle bundle = new Bundle();
                bundle.putString("login_token", data.optString("login_token"));
                bundle.putString("appid", data.optString("appid"));
                bundle.putString("cchid", data.optString("cchid"));
                loginListener.data("login", data.toString());
                listener.onSuccess(bundle);
            }
        });
    }

    /**
     * 用 access_token 向SIM服务器下单，得到 moid 后交给渠道支付
     */
    @Override
    public void pay(final Context context, final MPayInfo payInfo, final SIMResultListener listener) {
        // Values go into the form as the getters return them, and dmoney is sent as String.valueOf
        // of its getter.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", payInfo.getAccess_token());
        params.put("doid", payInfo.getDoid());
        params.put("dmoney", String.valueOf(payInfo.getDmoney()));
        params.put("product_id", payInfo.getProductId());
        FTHttpClient.post(SIM_HOST + "/pay/v1/order", params, null, new SimCallback(listener) {
            @Override
            void onData(JSONObject data) {
                // The server's moid is written into the caller's payInfo before payPlatform runs,
                // so the channel reads it from there. The whole data object is also passed along
                // as a JSON string.
                payInfo.setMoid(data.optString("moid"));
                payPlatform(context, payInfo, data.toString(), listener);
            }
        });
    }

    /**
     * SIM服务器应答：code 为 "200" 时交出 data，否则 onFail(203, msg)
     */
    private abstract static class SimCallback implements FTHttpClient.RequestCallback {
        final SIMResultListener listener;

        SimCallback(SIMResultListener listener) {
            this.listener = listener;
        }

        abstract void onData(JSONObject data);

        @Override
        public void onFailure(int code, String msg) {
            // Transport failures keep the client's message but always report code 203; the
            // client's own code is dropped.
            listener.onFail(203, msg);
        }

        @Override
        public void onSuccess(HttpResponse response) {
            try {
                JSONObject json = new JSONObject(response.getBody());
                // optString turns a numeric code into text, so both "200" and 200 pass. A missing
                // or non-object data field throws and ends in the parse-failure message.
                if ("200".equals(json.optString("code"))) {
                    onData(json.getJSONObject("data"));
                } else {
                    listener.onFail(203, json.optString("msg"));
                }
            } catch (JSONException e) {
                listener.onFail(203, "数据解析失败");
            }
        }
    }

    /**
     * From here on every method is an empty hook. A channel subclass overrides the ones it needs;
     * any it leaves alone makes the forwarded call a no-op.
     */
    @Override
    public void changeAccount(Context context, SIMResultListener listener) {
    }

    @Override
    public void exit(Context context, SIMResultListener listener) {
    }

    @Override
    public void setSwitchAccountListener(SIMResultListener listener) {
    }

    @Override
    public void setBackToLoginListener(SIMResultListener listener) {
    }

    @Override
    public void createRoleInfo(HashMap<String, String> data) {
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> data) {
    }

    @Override
    public void enterGameInfo(HashMap<String, String> data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
