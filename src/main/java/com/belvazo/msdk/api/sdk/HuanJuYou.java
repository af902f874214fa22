/*
 * Adapts the shared Platform flow to a channel SDK reached through SdkManager.defaultSDK(),
 * turning its numeric callback codes into SQResultListener success or failure calls.
 * Initialization configures and starts the SDK and registers a logout and account-switch listener.
 * Login passes the SDK's JSON payload to a server token check before the caller hears of success.
 * Role create, enter and upgrade events are cached in currentRoleInfo and reported to the SDK, and
 * payment reads that cache for the role id after real-name and recharge-limit gates. Activity
 * lifecycle calls are forwarded to the SDK, and both init success and each resume recheck overlay
 * permission before the floating button is shown.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.task.DataCallBack;
import com.belvazo.auth.AuthConfigCache;
import com.belvazo.auth.AuthManager;
import com.belvazo.auth.PayAddictionCache;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanJuYou extends Platform {
    private SQResultListener mLoginListener;// 登陆回调监听
    /**
     * Holds the latest role map from creatRoleInfo, submitRoleInfo or upgradeRoleInfo.
     * payHuanJuyou reads its "roleId" from here, so no role id is sent until one of those has run.
     */
    private HashMap<String, String> currentRoleInfo;
    /**
     * Client protocol version, sent as "pversion" both in the token check body and in the pay data
     * that pay builds.
     */
    private static final String PVERSION = "4.0.5";
    /**
     * Built on first need and then reused, so repeated resumes without overlay permission show the
     * same dialog again instead of creating new ones.
     */
    private Dialog permissionAlertDialog;

    public HuanJuYou(Context context, InitBean init, SQResultListener initListener) {
        super(context, init, initListener);
    }

    @Override
    protected void initPlatform() {
        try {
            DaldaRaSdkSetting sdkSetting = new DaldaRaSdkSetting();
            sdkSetting.setAppid(init.getAppid());
            sdkSetting.setAppkey(init.getAppkey());
            sdkSetting.setDEBUG(false);
            // init.landScape of 1 maps to orientation 0, and any other value maps to 1; for
            // example, landScape 0 gives 1.
            sdkSetting.setOrientation(init.landScape == 1 ? 0 : 1);

            BelvaZoCore.sendLog("初始化参数：" +
                    "appid:" + init.appid +
                    ", debug:" + init.debug +
                    ", orientation:" + init.landScape);

            // The callback arrives asynchronously, and each branch calls initListener once: code
            // 101 reports success, and every other code reports failure with the SDK's code and
            // message. After success, the overlay permission check runs, which either shows the
            // permission dialog or the floating button.
            SdkManager.defaultSDK().initSDK((Activity) context, sdkSetting, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    switch (code) {
                        case 101:
                            BelvaZoCore.sendLog("欢聚游初始化成功");
                            initListener.onSuccess(new Bundle());
                            checkFloatWindowPermission();
                            return;
                        case 103:
                            BelvaZoCore.sendLog("欢聚游初始化失败code= " + code + " _ msg=" + msg);
                            initListener.onFailture(code, msg);
                            return;

                    }
                    // Every code other than 101 and 103 reaches this point.
                    BelvaZoCore.sendLog("欢聚游初始化失败code= " + code + " _ msg=" + msg);
                    initListener.onFailture(code, msg);
                }
            });
        } catch (Exception e) {
            // An exception while building the settings or calling initSDK becomes failure code -1.
            // The logout listener below is still registered because it sits outside this try.
            BelvaZoCore.sendLog("欢聚游初始化异常");
            initListener.onFailture(-1, "欢聚游初始化异常");
        }

        // Code 215 notifies the inherited back2GameListener. Code 216 carries a login payload in
        // msg, which goes through the same token check as a normal login but reports to the
        // inherited switchAccountListener. Other codes are ignored.
        SdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (code == 215) {  // 渠道注销回调
                    back2GameListener.onSuccess(new Bundle());
                    BelvaZoCore.sendLog("渠道logout回调");
                } else if (code == 216) {    // 渠道账号切换回调
                    BelvaZoCore.sendLog("渠道账号切换回调msg:" + msg);
                    handleLoginData(msg, switchAccountListener);
                }
            }
        });
    }

    /**
     * 登陆校验接口
     */
    private void verifyToken(String uid, final SQResultListener sqResultListener) {
        // When called from handleLoginData, the value passed as uid is the SDK's "token" string.
        // It is sent under the key "uid" together with pversion and appId, and is also given
        // separately to verifyTokenRequest.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("pversion", PVERSION);
        data.put("appId", init.getAppid());
        requestManager.verifyTokenRequest(mapToJson(data), uid, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String data) {
                // On success, the caller is notified through loginSuccessCallBack first, then the
                // floating button is shown and the auth config refreshed. upingData25g is reset on
                // both outcomes.
                loginSuccessCallBack(data, sqResultListener);
                SdkManager.defaultSDK().showFloatingButton((Activity) context);
                upingData25g = false;
                AuthManager.getInstance(context).refreshAuthConfig();
            }

            @Override
            public void onRequestError(String data) {
                // Any rejection is reported as 203, whatever error data comes back.
                sqResultListener.onFailture(203, "登录失败！");
                upingData25g = false;
            }
        }, true);
    }

    /**
     * 处理实名认证
     * 没调用
     */
    private void handleAuth() {
        // Registers a listener whose codes 250 and 251 are only logged, so no result reaches a
        // game listener. Exceptions from registration are logged and swallowed.
        try {
            SdkManager.defaultSDK().setOnAuthenticationListener((Activity) context, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    switch (code) {
                        case 250:
                            BelvaZoCore.sendLog("实名认证成功");
                            break;
                        case 251:
                            BelvaZoCore.sendLog("实名认证失败code:" + code + ", msg:" + msg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            BelvaZoCore.sendLog("实名认证过程异常");
            e.printStackTrace();
        }
    }

    /**
     * 检测是否成年
     * 没调用
     */
    private void checkAge() {
        // Exceptions thrown by the checkAge call itself are logged and swallowed.
        try {
            SdkManager.defaultSDK().checkAge(new DataCallBack<Integer>() {
                @Override
                public void onSuccess(Integer age) {
                    switch (age) {
                        default:
                            break;
                    }
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            BelvaZoCore.sendLog("渠道checkAge调用异常");
            e.printStackTrace();
        }
    }

    @Override
    protected void loginPlatform(final SQResultListener loginListener) {
        upingData25g = false;
        // upingData25g is cleared at the start of each login attempt. mLoginListener keeps the
        // listener so the failure branches and the catch can report to it.
        mLoginListener = loginListener;
        try {
            SdkManager.defaultSDK().login((Activity) context, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    // Code 210 goes to handleLoginData with loginListener, the same object as
                    // mLoginListener. Code 212 and every other code report failure with the SDK's
                    // code and message. A synchronous exception is reported as -1.
                    switch (code) {
                        case 210:        //欢聚游登录成功
                            BelvaZoCore.sendLog("渠道登录成功");
                            handleLoginData(msg, loginListener);
                            break;
                        case 212:
                            BelvaZoCore.sendLog("登录取消");
                            mLoginListener.onFailture(code, msg);
                            break;
                        default:
                            BelvaZoCore.sendLog("登录错误");
                            mLoginListener.onFailture(code, msg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            BelvaZoCore.sendLog("渠道登录异常");
            mLoginListener.onFailture(-1, "渠道登录异常");
            e.printStackTrace();
        }
    }

    private void handleLoginData(String msg, SQResultListener listener) {
        try {
            BelvaZoCore.sendLog("渠道登录成功 data--> " + msg);
            // msg is parsed as JSON for its "token". optString yields an empty string when the key
            // is absent, so verifyToken still runs with "". If msg is not valid JSON, the error is
            // only logged and the listener is never called.
            JSONObject json = new JSONObject(msg);
            String token = json.optString("token");
            verifyToken(token, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            BelvaZoCore.sendLog("解析数据异常");
        }
    }

    @Override
    public void changeAccount(Context activity, SQResultListener listener) {
        super.changeAccount(activity, listener);
        // The base changeAccount runs first, then a fresh channel login reuses the same listener,
        // so the switch result comes back through loginPlatform's path.
        loginPlatform(listener);
    }

    @Override
    public void pay(Context activity, String doid, String dpt, String dcn,
                    String dsid, String dsname, String dext, String drid, String drname,
                    int drlevel, float dmoney, int dradio, SQResultListener payListener) {
        // pay客户端默认参数
        JSONObject data = new JSONObject();
        // pversion and gwversion are written into the inherited pdata as a JSON string before
        // delegating to super.pay. pdata is assigned only after both puts, so if a put throws, it
        // keeps its previous value.
        try {
            data.put("pversion", PVERSION);
            data.put("gwversion", AuthManager.GW_VERSION);
            pdata = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.pay(activity, doid, dpt, dcn, dsid, dsname, dext, drid, drname,
                drlevel, dmoney, dradio, payListener);
    }

    /**
     * 处理支付
     * 调用欢聚游进行支付操作
     */
    @Override
    protected void payPlatform(final Context activity, final String doid, final String dpt, final String dcn,
                               final String dsid, final String dsname, final String dext, final String drid,
                               final String drname, final int drlevel, final float dmoney,
                               final int dradio, final String moid, final String data, final SQResultListener payListener) {

        // The pay auth config is refreshed from the order data before AuthConfigCache is
        // consulted.
        AuthManager.getInstance(activity).refreshPayAuthConfig(data);

        if (AuthConfigCache.needAuth()) {
            // When auth is required, the dialog decides the outcome. On success, doAnti runs and
            // this order fails with -1 so that a new one is placed. On failure, payment goes ahead
            // only if AuthConfigCache.allowRecharge() allows it; otherwise the order fails with
            // -1.
            AuthManager.getInstance(activity).showAuthDialog(AuthConfigCache.getAuthUrl(), AuthConfigCache.isAuthForce(), new AuthManager.AuthCallback() {
                @Override
                public void onSuccess() {
                    AuthManager.getInstance(activity).doAnti();
                    payListener.onFailture(-1, "实名认证成功，需要重新下单！");
                }

                @Override
                public void onFailure() {
                    if (AuthConfigCache.allowRecharge()) {
                        payHuanJuyou(activity, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, moid, data, payListener);
                    } else {
                        payListener.onFailture(-1, "未实名认证");
                    }
                }
            });
        } else {
            // With no auth requirement, PayAddictionCache alone gates payment. A block shows its
            // toast text and also returns that same text as the failure message.
            if (!PayAddictionCache.allowRecharge()) {
                Toast.makeText(activity, PayAddictionCache.toastContent(), Toast.LENGTH_SHORT).show();
                payListener.onFailture(-1, PayAddictionCache.toastContent());
                return;
            }
            payHuanJuyou(activity, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, moid, data, payListener);
        }

    }

    private void payHuanJuyou(Context activity, String doid, String dpt, String dcn, String dsid, String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio, String moid, String data, final SQResultListener payListener) {
        // Product name, description and id all take dpt. The count is fixed at 1, dradio becomes
        // the exchange rate, and dmoney is passed unchanged as the amount.
        PayData payData = new PayData();
        payData.setMoney(dmoney);
        payData.setProductName(dpt);
        payData.setProductDec(dpt);
        payData.setProductId(dpt);
        payData.setProductCount(1);
        payData.setCurrencyName("金币");
        payData.setExchangeRate(dradio);
        payData.setServerId(dsid);
        payData.setServerName(dsname);
        // The role id comes from the cached role map, not from drid. Role name and level still
        // come from drname and drlevel, with the level sent as text, so 45 becomes "45".
        if (currentRoleInfo != null) {
            payData.setRoleId(currentRoleInfo.get("roleId"));
        }
        payData.setRoleName(drname);
        payData.setRoleLevel("" + drlevel);

        try {
            // data is parsed as JSON for its "ext" field. A parse failure is logged and the
            // payment continues without ext info.
            JSONObject jsonObject = new JSONObject(data);
            String ext = jsonObject.optString("ext");
            BelvaZoCore.sendLog("ext --> " + ext);
            payData.setExtInfo(ext);
        } catch (Exception e) {
            BelvaZoCore.sendLog("解析ext信息异常");
            e.printStackTrace();
        }
        try {
            SdkManager.defaultSDK().pay((Activity) activity, payData, new SDKCallBackListener() {// 调用欢聚游支付
                @Override
                public void callBack(int code, String msg) {
                    // Only 221 and 222 (failure) and 223 (success) reach payListener; any other
                    // code produces no callback. An exception from the pay call itself fails with
                    // -1.
                    switch (code) {
                        case 221:    //渠道支付取消
                            BelvaZoCore.sendLog("渠道支付取消 ");
                            payListener.onFailture(code, msg);
                            break;
                        case 222:  // 支付失败
                            BelvaZoCore.sendLog("渠道支付失败 msg=" + msg);
                            payListener.onFailture(code, msg);
                            break;
                        case 223:   //支付成功
                            BelvaZoCore.sendLog("渠道支付成功");
                            payListener.onSuccess(new Bundle());
                            break;
                    }
                }
            });
        } catch (Exception e) {
            BelvaZoCore.sendLog("渠道支付异常");
            e.printStackTrace();
            payListener.onFailture(-1, "渠道支付异常");
        }
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> roleInfoMap) {
        super.creatRoleInfo(roleInfoMap);
        // The map is kept by reference for later payments, then reported with upload type 3.
        // Submit and upgrade below do the same with types 2 and 4.
        currentRoleInfo = roleInfoMap;
        submitRoleInfo(roleInfoMap, 3);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
        super.submitRoleInfo(roleInfoMap);
        currentRoleInfo = roleInfoMap;
        // Passing two arguments selects the private overload, not this method, so there is no
        // recursion.
        submitRoleInfo(roleInfoMap, 2);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> roleInfoMap) {
        super.upgradeRoleInfo(roleInfoMap);
        currentRoleInfo = roleInfoMap;
        submitRoleInfo(roleInfoMap, 4);
    }


    /**
     * 提交角色信息
     */
    private void submitRoleInfo(HashMap<String, String> roleInfoMap, int type) {
        // Any exception in this block skips the whole report and is only logged. That includes a
        // NumberFormatException from roleCTime or balance.
        try {
            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerId(roleInfoMap.get("serverId"));
            gameRoleInfo.setServerName(roleInfoMap.get("serverName"));
            gameRoleInfo.setRoleId(roleInfoMap.get("roleId"));
            gameRoleInfo.setRoleLevel(roleInfoMap.get("roleLevel"));
            gameRoleInfo.setRoleName(roleInfoMap.get("roleName"));

            // roleCTime is set only when present and non-empty. "12345" parses to the long 12345,
            // while a non-numeric value throws.
            if (!TextUtils.isEmpty(roleInfoMap.get("roleCTime"))) {
                BaseBelvaZoCore.sendLog("增加创建角色时间 ：" + Long.parseLong(roleInfoMap.get("roleCTime")));
                gameRoleInfo.setRoleCTime(Long.parseLong(roleInfoMap.get("roleCTime")));
            } else {
                BaseBelvaZoCore.sendLog("角色信息中不包含有创建角色时间");
            }

            // A missing balance defaults to 0. An empty or non-numeric string still reaches
            // parseFloat and throws.
            float balance = roleInfoMap.get("balance") == null ? 0 : Float.parseFloat(roleInfoMap.get("balance"));
            gameRoleInfo.setBalance(balance);    //余额
            gameRoleInfo.setRoleVip(roleInfoMap.get("vipLevel"));   //VIP等级
            // A missing party name falls back to the default text, while vipLevel is passed as
            // found and may be null.
            gameRoleInfo.setPartyName(roleInfoMap.get("partyName") == null ? "无帮派" : roleInfoMap.get("partyName")); //所属帮派
            gameRoleInfo.setUploadType(type);
            BaseBelvaZoCore.sendLog(gameRoleInfo.toString());
            SdkManager.defaultSDK().reportGameRole((Activity) context, gameRoleInfo, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    // Report results 231 and 232 are only logged; nothing is returned to the game.
                    switch (code) {
                        case 231:
                            BelvaZoCore.sendLog("角色上报成功");
                            break;
                        case 232:
                            BelvaZoCore.sendLog("角色上报失败code=" + code + ", msg=" + msg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            BelvaZoCore.sendLog("上报角色信息失败");
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context activity, final SQResultListener exitListener) {
        super.logout(activity, exitListener);
        // super.logout runs before the SDK exit flow. Codes 241 and 243 both count as exit success
        // and 242 as cancel; other codes leave exitListener uncalled.
        SdkManager.defaultSDK().exitGame((Activity) activity, 0, null, new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                switch (code) {
                    case 241:
                        BelvaZoCore.sendLog("退出成功");
                        exitListener.onSuccess(new Bundle());
                        break;
                    case 243:
                        BelvaZoCore.sendLog("退出成功");
                        exitListener.onSuccess(new Bundle());
                        break;
                    case 242:
                        BelvaZoCore.sendLog("取消退出code:" + code + ", msg:" + msg);
                        exitListener.onFailture(code, msg);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkManager.defaultSDK().onResume((Activity) context);
        // The check repeats on every resume, after the SDK's own onResume. So granting the
        // permission in settings and returning to the app shows the floating button.
        checkFloatWindowPermission();
    }

    /**
     * 检查悬浮窗权限
     */
    private void checkFloatWindowPermission() {
        // Overlay permission is a runtime setting only from API 23 on. Below that, the else branch
        // shows the floating button directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            if (permissionAlertDialog == null) {
                permissionAlertDialog = new AlertDialog.Builder(context)
                        .setMessage("需要悬浮窗权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system overlay-permission screen for this package. Its
                                // result comes back with request code 100 through
                                // onActivityResult.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, 100);
                            }
                        })
                        .create();
            }
            // The isShowing guard keeps a resume that happens while the reused dialog is already
            // open from showing it a second time.
            if (!permissionAlertDialog.isShowing()) {
                permissionAlertDialog.show();
            }
        } else {
            SdkManager.defaultSDK().showFloatingButton((Activity) context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Like the other lifecycle hooks, the base class runs first, then the event goes to the
        // SDK with context cast to Activity, so context must be an Activity.
        SdkManager.defaultSDK().onPause((Activity) context);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SdkManager.defaultSDK().onRestart((Activity) context);
    }

    @Override
    public void onStop() {
        super.onStop();
        SdkManager.defaultSDK().onStop((Activity) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.defaultSDK().onDestroy((Activity) context);
    }

    @Override
    public void onStart() {
        super.onStart();
        SdkManager.defaultSDK().onStart((Activity) context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.defaultSDK().onNewIntent((Activity) context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 100 from the overlay settings screen, goes to both
        // the base class and the SDK; none is handled here.
        SdkManager.defaultSDK().onActivityResult((Activity) context, requestCode, resultCode, data);
    }
}
