/*
 * Drives real-name verification and play-time limits from server configuration. refreshAuthConfig
 * fetches the config, caches it in AuthConfigCache and calls doAuth. doAuth goes straight to
 * doAnti for a verified user, or, when the config demands it, shows the verification dialog; if
 * that dialog fails, a timer starts reporting device play time. Each tick's server reply can stop
 * its timer or show a dialog. A successful verification leads to doAnti, whose timer reports user
 * play time and ends the app when its dialog closes with result "0". refreshPayAuthConfig replaces
 * or clears the cached auth and addiction settings from a payment result.
 */
package com.belvazo.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.sy37sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证管理类
 */
public class AuthManager {

    private static AuthManager mInstance;

    public static final String GW_VERSION = "1.0.0";

    private Context mContext;

    private AuthManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first caller's context is kept and is used for every request, timer and dialog
     * afterwards. The user-duration dialog casts it to Activity, so it must be an Activity.
     */
    public static AuthManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AuthManager.class) {
                if (mInstance == null) {
                    mInstance = new AuthManager(context);
                }
            }
        }
        return mInstance;
    }

    public void refreshAuthConfig() {
        AuthRequestHelper.antiIndulge(mContext, "", new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object res) {
                try {
                    // The reply is parsed as a JSON string. optInt gives 0 when state is missing,
                    // so only an explicit state 1 saves the data and runs doAuth; any other state
                    // is dropped without logging. For example, {"state":1,"data":"..."} caches the
                    // data string.
                    JSONObject json = new JSONObject((String) res);
                    int state = json.optInt("state");
                    if (state == 1) {
                        AuthConfigCache.saveAuthConfig(json.optString("data"));
                        doAuth();
                    }
                } catch (JSONException e) {
                    BaseBelvaZoCore.sendLog("获取实名认证配置，解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure is only logged; nothing here retries the request.
                BaseBelvaZoCore.sendLog("获取实名认证配置，请求失败 code:" + errorNo + ", msg:" + strMsg);
            }
        });
    }

    /*
     * 是否需要显示实名认证
     */
    public void doAuth() {
        // Verified users skip the dialog and go straight to the addiction timer.
        if (AuthConfigCache.getIsAuth()) {
            doAnti();
            return;
        }
        // A user who is neither verified nor required to verify gets no dialog and no timer.
        if (AuthConfigCache.needAuth()) {
            showAuthDialog(AuthConfigCache.getAuthUrl(), AuthConfigCache.isAuthForce(), new AuthManager.AuthCallback() {

                @Override
                public void onSuccess() {
                    AuthConfigCache.setIsAuth(true);
                    doAnti();
                }

                @Override
                public void onFailure() {
                    if (AuthConfigCache.needAccumulateDuration()) {
                        // One monitor is reused across failures; its frequency is reset from the
                        // cached interval before each register.
                        if (authTimeTickMonitor == null) {
                            authTimeTickMonitor = new TimeTickMonitor(mContext, authTimeTickListener);
                        }
                        authTimeTickMonitor.setTimeTickFrequency(AuthConfigCache.getInterval());
                        authTimeTickMonitor.register();
                    }
                }
            });
        }
    }

    private boolean isAuthDialogShow = false;

    /**
     * 显示实名认证弹窗
     */
    public void showAuthDialog(String authUrl, boolean force, final AuthCallback callback) {
        // A request made while a dialog is open is dropped along with its callback, so neither
        // onSuccess nor onFailure fires for it.
        if (isAuthDialogShow) {
            return;
        }
        ChannelAuthDialog.showAuthDialog(mContext, authUrl, force, new ChannelAuthDialog.CloseListener() {
            @Override
            public void onClose(String result, String msg) {
                isAuthDialogShow = false;
                // Only result "0" counts as success; any other value goes to onFailure. result
                // must be non-null or equals throws.
                boolean suc = result.equals("0");
                if (callback != null) {
                    if (suc) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
        // Set once the dialog call returns; onClose clears it, allowing the next dialog.
        isAuthDialogShow = true;
    }

    public interface AuthCallback {

        void onSuccess();

        void onFailure();
    }

    private TimeTickMonitor authTimeTickMonitor;

    private TimeTickMonitor.OnTimeTickListener authTimeTickListener = new TimeTickMonitor.OnTimeTickListener() {

        @Override
        public void onTimeTick() {
            // Each tick reports device play time; the reply decides whether to stop reporting and
            // whether to prompt again.
            AuthRequestHelper.reportDevDuration(AuthManager.this.mContext, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object respStr) {
                    try {
                        JSONObject json = new JSONObject((String) respStr);
                        int state = json.optInt("state");

                        if (state == 1) { // 成功
                            JSONObject data = json.getJSONObject("data");
                            PopConfig config = PopConfig.parseFromJson(data);

                            // Stopping does not end handling of this reply, so a dialog can still
                            // appear on the same tick that stops reporting.
                            if (config.getNeedStop()) { // 停止上报
                                if (authTimeTickMonitor != null) {
                                    authTimeTickMonitor.unregister();
                                }
                            }

                            if (TextUtils.isEmpty(config.getUrl()) || !config.isShow()) {
                                // 空url或者不展示
                            } else {
                                // Goes through showAuthDialog, so it is skipped while another
                                // verification dialog is open. Success marks the user verified and
                                // starts the user-duration timer.
                                showAuthDialog(config.getUrl(), config.isForce(), new AuthManager.AuthCallback() {

                                    @Override
                                    public void onSuccess() {
                                        AuthConfigCache.setIsAuth(true);
                                        AuthManager.this.doAnti();
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }

                        } else { // 失败
                            LogUtil.i("上报请求失败 msg:" + json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    };

    private TimeTickMonitor antiTimeTickMonitor;

    private TimeTickMonitor.OnTimeTickListener antiTimeTickListener = new TimeTickMonitor.OnTimeTickListener() {

        @Override
        public void onTimeTick() {
            // Each tick reports the user's play time once the user is verified or when doAnti is
            // called directly.
            AuthRequestHelper.reportUserDuration(AuthManager.this.mContext, new AjaxCallBack<Object>() {

                @Override
                public void onSuccess(Object respStr) {
                    super.onSuccess(respStr);
                    try {
                        JSONObject json = new JSONObject((String) respStr);
                        int state = json.optInt("state");

                        if (state == 1) { // 成功
                            JSONObject data = json.getJSONObject("data");
                            PopConfig config = PopConfig.parseFromJson(data);

                            if (config.getNeedStop()) { // 停止上报
                                if (antiTimeTickMonitor != null) {
                                    antiTimeTickMonitor.unregister();
                                }
                            }

                            // 不需要展示 或者空url
                            if (TextUtils.isEmpty(config.getUrl()) || !config.isShow()) {

                            } else {
                                // Shown directly rather than through showAuthDialog, so
                                // isAuthDialogShow neither blocks this dialog nor is set by it.
                                ChannelAuthDialog.showAuthDialog(AuthManager.this.mContext, config.getUrl(),
                                        config.isForce(), new ChannelAuthDialog.CloseListener() {
                                            @Override
                                            public void onClose(String result, String msg) {

                                                // Here "0" means the game must end: the activity is
                                                // finished and the process exits. Any other result
                                                // leaves the game and the timer running.
                                                if (result.equals("0")) {
                                                    LogUtil.i("退出游戏");
                                                    Activity activity = (Activity) AuthManager.this.mContext;
                                                    activity.finish();
                                                    System.exit(0);
                                                }
                                            }
                                        });
                            }

                        } else { // 失败
                            LogUtil.i("上报请求失败 msg:" + json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    };

    /**
     * 开启防沉迷时间检测
     */
    public void doAnti() {
        // When the config does not ask for addiction control, no timer starts. The single monitor
        // is reused, and its frequency is refreshed before each register.
        if (AuthConfigCache.needAddiction()) {
            if (antiTimeTickMonitor == null) {
                antiTimeTickMonitor = new TimeTickMonitor(mContext, antiTimeTickListener);
            }
            antiTimeTickMonitor.setTimeTickFrequency(AuthConfigCache.getInterval());
            antiTimeTickMonitor.register();
        }
    }

    /*
     * 根据支付返回结果更新配置
     */
    public void refreshPayAuthConfig(String payResult) {
        try {
            JSONObject json = new JSONObject(payResult);
            // A missing key clears that cache. For example, {"auth":"x"} saves the auth config and
            // clears the addiction config. An unparsable payResult leaves both caches as they
            // were. doAuth is not re-run here.
            if (json.has("auth")) {
                AuthConfigCache.saveAuthConfig(json.getString("auth"));
            } else {
                AuthConfigCache.clearAuthConfig();
            }
            if (json.has("addiction")) {
                PayAddictionCache.savePayAddictionConfig(json.getString("addiction"));
            } else {
                PayAddictionCache.clearPayAddictionConfig();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
