/*
 * Adapts the SIMGameSDK channel to the IPlatformSdk and IPlatformSdkLifecycle contracts, and
 * reports each outcome to the host through numeric PlatformCallBackListener codes. initPlatformSdk
 * must run first: it loads appkey from assets, starts the SDK and registers the account-switch and
 * back-to-login listeners. Login runs from the SDK's loginListener through two chained HTTP
 * checks, token verification and then an identity and age lookup, before code 3 carries the user
 * id and age back. The fields token, appkey, age and mActivity are shared across these steps, so
 * pay and role reporting depend on an earlier successful login and a current activity. The
 * remaining lifecycle hooks forward straight into the SDK singleton.
 */
package com.daldara.game.sdk.platform.simo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.google.gson.JsonObject;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class SiMoSdkImpl implements IPlatformSdk, IPlatformSdkLifecycle {

    /**
     * Activity handed to the SDK for login, pay, exit and role posting; initPlatformSdk,
     * loginPlatformSdk, payPlatformSdk, exitGame and onResume each overwrite it, so it always
     * holds the latest one seen.
     */
    private Activity mActivity;
    /**
     * Each flow's listener is stored when that flow starts and is read later from SDK or OkHttp
     * callbacks; if a flow's starter was never called, its listener here is null.
     */
    private PlatformCallBackListener mInitPlatformCallBackListener;
    private PlatformCallBackListener mLoginPlatformCallBackListener;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    /**
     * Set through setOnLogoutListener and used by the back-to-login listener to report code 215.
     */
    private SDKCallBackListener mOnLogSwitchListener;
    private SDKCallBackListener mOnAuthenticationListener;
    public static final String TAG = "司墨SDK";
    /**
     * Returned by getPlatformName; it is final, so every instance reports the same code.
     */
    private final String platformCode = "simoyx";
    private String appid;
    private String appkey;
    private String loginkey;
    /**
     * Flips to true on the first loginPlatformSdk call, before the SDK reports any result, so even
     * a failed first attempt sends later calls to changeAccount instead of login.
     */
    private boolean hasLoggedIn;
    /**
     * access_token from the latest successful SDK login; passed to every payment, and null until a
     * login has succeeded.
     */
    private String token;
    /**
     * Age string from the last identity lookup; starts at "0", a value authCheck only logs as an
     * unverified user.
     */
    private String age = "0";
    private SDKCallBackListener mOnExitGameListener;

    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener platformCallBackListener) {
        Log.e(TAG, "initPlatformSdk: ");
        mActivity = activity;
        mInitPlatformCallBackListener = platformCallBackListener;
        try {
            InputStream is = activity.getAssets().open("key_bean.json");
            Scanner scanner = new Scanner(is, "UTF-8");
            // Reads the whole asset into one string: the \A delimiter matches only at input start,
            // so next() returns everything up to end of stream.
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();
            JSONObject jsonObject = new JSONObject(json);
            appkey = jsonObject.getString("appkey");
        } catch (IOException e) {
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/key_bean.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/key_bean.json 文件。");
        }
        // Runs even when the key file failed to load, in which case appkey keeps its earlier value
        // (null on a first call); the result is reported as code 1 on success or 2 on failure.
        SIMGameSDK.getInstance().initSDK(mActivity, appkey, new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "onFail: " + msg);
                mInitPlatformCallBackListener.callBack(2, "初始化失败", false);

            }
        }); // 初始化SDK

        // 切换账号监听
        SIMGameSDK.getInstance().setSwitchAccountListener(new SIMResultListener() {
            // A switch success is only logged; no host callback fires, and failures are ignored.
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(TAG, "切换账号成功 ");
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        // 退出登录监听
        SIMGameSDK.getInstance().setBackToLoginListener(new SIMResultListener() {
            // When the SDK sends the user back to login, the host gets code 215 and an account
            // change starts at once with loginListener, so its outcome reaches whichever listener
            // the last loginPlatformSdk call stored. Requires setOnLogoutListener to have been
            // called first.
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(TAG, "success: 这就注销啦！");
                mOnLogSwitchListener.callBack(215, "注销成功");
                SIMGameSDK.getInstance().changeAccount(mActivity, loginListener);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    // 登录监听
    private SIMResultListener loginListener = new SIMResultListener() {
        // Shared by login, changeAccount and the back-to-login path; on success it starts the
        // verify request, which chains into authCheck, so code 3 is only sent after both HTTP
        // checks pass.
        @Override
        public void onSuccess(Bundle bundle) {
            token = bundle.getString("login_token");
            Log.d(TAG, "登录Token：" + token);
            String appid = bundle.getString("appid");
            String cchid = bundle.getString("cchid");
            // Unix time in whole seconds; for example 1234567 ms yields tm "1234".
            String tm = String.valueOf(System.currentTimeMillis() / 1000);
            // Signature input is the four query pairs in fixed order joined by &, with appkey
            // appended bare: token t, appid 1, cchid 2 and tm 1234 give
            // access_token=t&appid=1&cchid=2&tm=1234& followed by appkey. Both requests reuse this
            // tm and sign.
            String signSource = "access_token=" + token + "&appid=" + appid + "&cchid=" + cchid + "&tm=" + tm + "&" + appkey;
            String sign = Md5.MD5(signSource);
            // appid and cchid come from the SDK bundle, not from the appid field, and values are
            // concatenated without URL encoding.
            String loginurl = "https://sdkapi.51simo.com/user/v1/token/verify/?access_token=" + token +
                    "&appid=" + appid + "&cchid=" + cchid + "&tm=" + tm + "&sign=" + sign;
            // Built here, but requested only inside authCheck after the verify call succeeds.
            String authnurl = "https://channel.51simo.com/v1/auth/info?access_token=" + token +
                    "&appid=" + appid + "&cchid=" + cchid + "&tm=" + tm + "&sign=" + sign;
// 日志
            Log.e(TAG, "loginurl: " + loginurl + "\nauthnurl: " + authnurl);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(loginurl)
                    .get()
                    .build();
            // enqueue returns at once; OkHttp invokes the callback on its own worker thread, so
            // the host listener is called off the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: " + e.getMessage());
                    // A network or I/O failure on the verify call ends login with code 5 and the
                    // exception text.
                    mLoginPlatformCallBackListener.callBack(5, "登陆失败" + e.getMessage(), false);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the body to the end, so it is read once and kept in a local.
                    String body = response.body().string();
                    Log.d(TAG, "登录验证请求 " + body);
                    try {
                        JSONObject bodyJson = new JSONObject(body);
                        // Only a code of "200" continues; any other code ends login with code 5,
                        // and a missing key or malformed body does the same through the catch.
                        if (bodyJson.getString("code").equals("200")) {
                            // data is read as a string and parsed again as its own JSON object
                            // before openid is taken from it.
                            JSONObject data = new JSONObject(bodyJson.getString("data"));
                            String openid = data.getString("openid");
                            authCheck(authnurl, openid);
                            // 成功
                        } else {
                            mLoginPlatformCallBackListener.callBack(5, "登陆失败 验证失败", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLoginPlatformCallBackListener.callBack(5, "登陆失败" + e.getMessage(), false);
                    }
                }
            });
        }

        @Override
        public void onFail(int code, String msg) {
            // 登录失败处理
            mLoginPlatformCallBackListener.callBack(5, "登陆失败" + msg, false);
        }
    };

    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        mLoginPlatformCallBackListener = platformCallBackListener;
        // The first call opens the SDK login; every later call, including one after a failed first
        // attempt, opens account switching instead. Both report through loginListener.
        if (!hasLoggedIn) {
            hasLoggedIn = true;
            SIMGameSDK.getInstance().login(mActivity, loginListener);
        } else {
            SIMGameSDK.getInstance().changeAccount(mActivity, loginListener);
        }

    }


    /**
     * Second stage of login: fetches identity info for the verified user and on success sends code
     * 3 with a JSON string holding channel_user_id and channel_user_age. Any network, code or
     * parse failure sends code 5 instead, and like the verify call it runs on an OkHttp worker
     * thread.
     */
    private void authCheck(String authurl, String openid) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(authurl)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "实名onFailure: " + e.getMessage());
                mLoginPlatformCallBackListener.callBack(5, "登陆失败" + e.getMessage(), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String authnres = response.body().string();
                Log.d(TAG, "实名查询请求: " + authnres);
                try {
                    JSONObject bodyJson = new JSONObject(authnres);
                    if (bodyJson.getString("code").equals("200")) {
                        JSONObject data = new JSONObject(bodyJson.getString("data"));
                        // Stored in the shared field, so it outlives this callback; an age of "0"
                        // still lets login succeed and is only logged.
                        age = data.getString("age");
                        if (age.equals("0")) {
                            Log.e(TAG, "用户未实名");
                        }
                        // For openid u1 and age 18 this serialises to
                        // {"channel_user_id":"u1","channel_user_age":"18"}.
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("channel_user_id", openid);
                        jsonObject.addProperty("channel_user_age", age);
                        mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                    } else {
                        mLoginPlatformCallBackListener.callBack(5, "登陆失败 实名查询失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoginPlatformCallBackListener.callBack(5, "登陆失败" + e.getMessage(), false);
                }

            }
        });
    }

    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting daldaraSdkSetting, PlatformCallBackListener platformCallBackListener) {
        // Fills MPayInfo from PayData and hands it to the SDK pay call; the result arrives as code
        // 6 on success or 8 on failure, and the SDK's failure code and message are not passed on.
        mActivity = activity;
        mPayPlatformCallBackListener = platformCallBackListener;
        Log.e(TAG, "payPlatformSdk: " + payData.toString());
        MPayInfo mPayInfo = new MPayInfo();
        mPayInfo.setDmoney(payData.getMoney()); // 设置支付的金额，单位人民币（必传）
        mPayInfo.setDoid(payData.getBoRanOrderNum()); // 设置商户订单号（必传）
        mPayInfo.setDrid(payData.getRoleId()); // 设置用户角色ID（必传）
        mPayInfo.setDrname(payData.getRoleName()); // 设置用户角色名（必传）
        // parseInt throws NumberFormatException for a non-numeric or null level, before any pay
        // call is made.
        mPayInfo.setDrlevel(Integer.parseInt(payData.getRoleLevel())); // 设置用户角色等级（必传）
        mPayInfo.setDsid(payData.getServerId()); // 设置游戏服务器ID（必传）
        mPayInfo.setDsname(payData.getServerName());  // 设置游戏服务器名（必传）
        mPayInfo.setProductName(payData.getProductName()); // 设置商品名（必传）

        mPayInfo.setRoleType(""); // 角色类型
        mPayInfo.setRoleGender(""); // 角色性别

        // Party id and rank are fixed at "1" and "0"; only the party name comes from PayData.
        mPayInfo.setPartyId("1"); // 设置帮派ID
        mPayInfo.setPartyName(payData.getPartyName());  // 设置帮派名
        mPayInfo.setPartyRank("0"); // 帮派等级

        mPayInfo.setProductNum(payData.getProductCount());  // 设置购买数量
        mPayInfo.setProductId(payData.getProductId());    //设置商品id（必传）
        mPayInfo.setProductDesc(payData.getProductDec());  //商品描述
        // The extension data repeats the order number already set with setDoid.
        mPayInfo.setDext(payData.getBoRanOrderNum());    // 设置拓展数据，用于发货（如果有拓展信息，要赋值）
        // Taken from the last successful login; null if none has succeeded on this instance.
        mPayInfo.setAccess_token(token); // 将登录成功获取到的access_token传进来。

        Log.e(TAG, "payPlatformSdk: " + payData.getPartyName());
        SIMGameSDK.getInstance().pay(mActivity, mPayInfo, new SIMResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.d(TAG, "onSuccess: 支付成功");
                mPayPlatformCallBackListener.callBack(6, "支付成功", false);
            }

            @Override
            public void onFail(int code, String msg) {
                mPayPlatformCallBackListener.callBack(8, "支付失败", false);
            }
        });
    }

    @Override
    public void commitGameRole(GameRoleInfo info) {
        Log.e(TAG, "commitGameRole: " + info.toString());
        // Every value is a string, so the numeric balance and creation time are converted with
        // String.valueOf.
        HashMap<String, String> infos = new HashMap<>();
        infos.put("roleId", info.getRoleId());            //用户角色ID，对应的值必须传参
        infos.put("roleName", info.getRoleName());             //用户角色名
        infos.put("roleLevel", info.getRoleLevel());            //角色等级
        infos.put("serverId", info.getServerId());              //用户所处区服ID
        infos.put("serverName", info.getServerName());              //用户所处区服名
        infos.put("balance", String.valueOf(info.getBalance()));              //角色用户余额
        infos.put("vip", info.getRoleVip());                  //用户vip等级
        infos.put("partyName", info.getPartyName());           //用户所在公会，（公会名字）
        infos.put("extra", "");                   //扩展字段
        infos.put("timeCreate", String.valueOf(info.getRoleCTime()));            //角色创建时间时间戳，角色创建时必传
        // timeLevelUp is always the current time in seconds, whatever the upload type.
        infos.put("timeLevelUp", String.valueOf(System.currentTimeMillis() / 1000));          //角色升级时间时间戳，角色升级时必传
        // Posting to the decor view runs the SDK call on the UI thread; mActivity must already be
        // set by an earlier init, login, pay, exit or resume call.
        mActivity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Type 3 calls createRoleInfo, 4 calls upgradeRoleInfo, and every other value,
                // unknown ones included, falls through to enterGameInfo.
                if (info.getUploadType() == 3) {
                    SIMGameSDK.getInstance().createRoleInfo(infos);
                } else if (info.getUploadType() == 4) {
                    SIMGameSDK.getInstance().upgradeRoleInfo(infos);
                } else
                    SIMGameSDK.getInstance().enterGameInfo(infos);
            }
        });
    }

    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener onExitGameListener) {
        mActivity = activity;
        mOnExitGameListener = onExitGameListener;
        // Only the back key opens the SDK exit flow; both branches return true, so every key event
        // passed in is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SIMGameSDK.getInstance().exit(mActivity, new SIMResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // A confirmed exit finishes the activity and ends the process with status 0; a
                    // failed exit does nothing.
                    mActivity.finish();
                    System.exit(0);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
            return true;
        } else
            return true;

    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        Log.d(TAG, "setOnLogoutListener: ");
        this.mOnLogSwitchListener = onLogoutListener;
    }

    @Override
    public void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener) {
        this.mOnAuthenticationListener = onAuthenticationListener;
    }

    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting daldaraSdkSetting) {
        Log.d(TAG, "onLiuLianInitComplete: ");
    }

    /**
     * Showing and closing the floating view are no-ops here.
     */
    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    /**
     * Returns itself, so the lifecycle hooks below run on the same instance and share its fields.
     */
    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return this;
    }

    @Override
    public String getPlatformName(Activity activity) {
        return platformCode;
    }

    @Override
    public String getPayWayCode(Activity activity) {
        return "simoyx_sdk";
    }

    @Override
    public boolean isDelayInit() {
        return true;
    }

    @Override
    public boolean isSkipSplash() {
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        //onNewIntent 接口  (必须调用)
        SIMGameSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards request code, result code and data unchanged; the activity argument is not passed
     * on.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SIMGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No SDK call here; the SDK is started in initPlatformSdk instead.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {
        SIMGameSDK.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        // Refreshes mActivity so later posts and SDK calls use the resumed activity.
        mActivity = activity;
        SIMGameSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        SIMGameSDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        SIMGameSDK.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        SIMGameSDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
        SIMGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result unchanged, without the activity.
        SIMGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
