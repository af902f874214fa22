/*
 * Base class for a channel. The subclass signs in and pays through the channel, while this class
 * places orders and handles verified logins through RequestManager. login hands off to
 * loginPlatform. loginSuccessCallBack, called by the subclass with verified user data, stores the
 * token that orders and auth reports use. pay posts the order, takes moid from the reply and
 * passes every order field, plus moid and the raw data, to payPlatform. Every failure here is
 * reported with code 203.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.auth.AuthConfigCache;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.RequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道平台基类：登录校验、下单由这里对接 BelvaZo 服务端，渠道相关部分由子类实现
 */
public abstract class Platform {
    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    /**
     * This listener and switchAccountListener are only stored here, for subclasses to use.
     */
    protected SQResultListener back2GameListener;
    protected SQResultListener switchAccountListener;
    /**
     * Created in the constructor before initPlatform, so subclasses can use it from there.
     */
    protected RequestManager requestManager;
    /**
     * Sent as the pdata field of every order. It stays null until a subclass sets it, and is then
     * sent as an empty string.
     */
    protected String pdata;
    protected boolean upingData25g;

    /**
     * initPlatform runs inside this constructor, before any subclass constructor body or field
     * initializer, so it sees only the fields set above.
     */
    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
        this.requestManager = new RequestManager(context);
        initPlatform();
    }

    public void setBack2GameListener(SQResultListener listener) {
        this.back2GameListener = listener;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        this.switchAccountListener = listener;
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    protected abstract void payPlatform(Context activity, String doid, String dpt, String dcn,
                                        String dsid, String dsname, String dext, String drid,
                                        String drname, int drlevel, float dmoney,
                                        int dradio, String moid, String data, SQResultListener payListener);

    public void login(Context activity, SQResultListener loginListener) {
        loginPlatform(loginListener);
    }

    public void changeAccount(Context activity, SQResultListener listener) {
    }

    /**
     * 向 BelvaZo 服务端下单，成功后交给 payPlatform；data 为订单应答的 data 对象（JSON 字符串）
     */
    public void pay(final Context activity, final String doid, final String dpt, final String dcn,
                    final String dsid, final String dsname, final String dext, final String drid, final String drname,
                    final int drlevel, final float dmoney, final int dradio, final SQResultListener payListener) {
        // Every order field goes into the form as text. Numbers use String.valueOf, so dmoney 6 is
        // sent as "6.0" and drlevel 30 as "30".
        HashMap<String, String> params = new HashMap<>();
        params.put("doid", doid);
        params.put("dpt", dpt);
        params.put("dcn", dcn);
        params.put("dsid", dsid);
        params.put("dsname", dsname);
        params.put("dext", dext);
        params.put("drid", drid);
        params.put("drname", drname);
        params.put("drlevel", String.valueOf(drlevel));
        params.put("dmoney", String.valueOf(dmoney));
        params.put("dradio", String.valueOf(dradio));
        params.put("pdata", pdata);
        requestManager.orderRequest(params, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String data) {
                String moid;
                try {
                    // moid is required. A missing key, or a reply that is not a JSON object, fails
                    // the payment with 203 before the channel is involved.
                    moid = new JSONObject(data).getString("moid");
                } catch (JSONException e) {
                    payListener.onFailture(203, "下单失败");
                    return;
                }
                payPlatform(activity, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
                        drlevel, dmoney, dradio, moid, data, payListener);
            }

            @Override
            public void onRequestError(String msg) {
                payListener.onFailture(203, msg);
            }
        });
    }

    /**
     * data 为校验通过的用户 {"uid","uname","token"}：各键放进 Bundle 交给游戏，token 留给实名上报
     */
    protected void loginSuccessCallBack(String data, SQResultListener listener) {
        // Every key becomes a Bundle string, so a numeric uid such as 123 arrives as "123". A
        // reply without a token stores an empty token.
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
            // Stored before the listener runs, so orders and auth reports started from onSuccess
            // already carry it.
            RequestManager.token = json.optString("token");
        } catch (JSONException e) {
            listener.onFailture(203, "登录失败！");
            return;
        }
        // 新登录的用户重新判断实名状态
        AuthConfigCache.setIsAuth(false);
        listener.onSuccess(bundle);
    }

    /**
     * The role, logout and lifecycle methods below are empty; a subclass overrides the ones its
     * channel needs.
     */
    public void creatRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void logout(Context activity, SQResultListener exitListener) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Converts the map as GameUtils.mapToJson does; an empty map gives "{}".
     */
    protected String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
