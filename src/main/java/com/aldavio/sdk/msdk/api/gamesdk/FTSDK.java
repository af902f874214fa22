/*
 * Adapts the FTGameSDK singleton to the Platform contract: init, login, account switch, pay, exit,
 * role reports and activity lifecycle events are forwarded to FT, and FT's callbacks are turned
 * back into SIMResultListener calls. Login and account switch share one path: FT returns cchid,
 * appid and login_token in a Bundle, and loginToServer packs them into JSON on the UI thread and
 * passes them to loginSuccessCallback. loginSuccessCallback reads whichever loginListener the
 * latest login or switch stored. initListener and loginListener are inherited from the Platform
 * base. logoutListener is set here through setBackToLoginListener and is fired when FT asks to go
 * back to login. Login, switch and pay failures reach the caller as code 203 with FT's message,
 * while init failures keep FT's own code.
 */
package com.aldavio.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ft.sdk.msdk.FTGameSDK;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.aldavio.sdk.msdk.api.Platform;
import com.aldavio.sdk.msdk.api.callback.MLoginListener;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.aldavio.sdk.msdk.model.init.InitParams;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.aldavio.sdk.msdk.utils.LogUtil;
import com.aldavio.sdk.msdk.utils.app.GameUtils;

import java.util.HashMap;

/**
 * sdk
 */

public class FTSDK extends Platform {


    public FTSDK(Context context, InitParams params, SIMResultListener resultListener) {

        super(context, params, resultListener);
    }

    /**
     * Left empty, so init, login and loginToServer keep using the context captured at
     * construction; changeAccount, pay and exit use the context passed to them.
     */
    @Override
    public void setContext(Context context) {

    }

    private boolean isSwitchAccount = false;
    private boolean isFloatSwitchAccount = false;

    private boolean isLogin = false;

    private String realName = "";
    private String IDCard = "";


    /**
     * This platform shows no personal dialog; the call does nothing.
     */
    @Override
    public void showPersonalDialog(Context ct) {

    }


    @Override
    public void showWebDialog(String url) {

    }


    @Override
    protected void initPlatform() {


        // Init uses only the app key from initParams.
        LogUtil.w("SIM SDK初始化 getAppkey = " + initParams.getAppkey());
        FTGameSDK.getInstance().initSDK(context, initParams.getAppkey(), new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {
                LogUtil.w("---------------->初始化成功");


                // Success is reported with a new empty Bundle, so FT's extras never reach
                // initListener; a failure passes FT's errorCode and message through unchanged.
                initListener.onSuccess(new Bundle());


            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w("---------------->初始化失败");
                initListener.onFail(errorCode, errorMsg);
            }
        });

        // Registered alongside init, but it reads logoutListener only when FT fires, so
        // setBackToLoginListener may be called before or after init as long as it is set before FT
        // triggers this. FT's failure branch is ignored.
        FTGameSDK.getInstance().setBackToLoginListener(new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {

                logoutListener.onSuccess(new Bundle());

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });


    }


    /**
     * 将 cchid、appid、token 组成 JSON 后走登录成功回调
     */
    public void loginToServer(final String cchid, final String appid, final String token) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Built inside the UI-thread Runnable, so loginSuccessCallback always runs on the
                // main thread; the Runnable is posted by casting context to Activity, so context
                // must be an Activity. For example, cchid c1, appid a1 and token t1 give one JSON
                // object with the keys cchid, appid and token.
                final HashMap<String, String> data = new HashMap<>();
                data.put("cchid", cchid);
                data.put("appid", appid);
                data.put("token", token);//动态密钥

                String res = GameUtils.mapToJson(data);

                // The MLoginListener given here ignores its data callback. loginListener is read
                // when the Runnable runs, not when loginToServer was called.
                loginSuccessCallback(context, res, loginListener, new MLoginListener() {
                    @Override
                    public void data(String api, String res) {

                    }
                });

            }
        });

    }


    @Override
    protected void loginPlatform(final SIMResultListener resultListener) {
        // Stored before calling FT because loginToServer, reached later from FT's success
        // callback, reads this field to deliver the result.
        loginListener = resultListener;
        LogUtil.w("---------------->开始调用SIM SDK的登录");

        FTGameSDK.getInstance().login(context, new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {
                // Only appid and cchid are logged; the token is not.
                LogUtil.noDebug("登陆成功" + ":\n\n appid:" + extras.getString("appid") + "\n\n cchid:" + extras.getString("cchid"));


                final String cchid = extras.getString("cchid");
                final String appid = extras.getString("appid");
                // FT's key is login_token, but loginToServer sends the value on under the key
                // token.
                final String token = extras.getString("login_token");

                loginToServer(cchid, appid, token);

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

                // FT's own errorCode is dropped; every FT login failure reaches the caller as 203
                // with FT's message.
                resultListener.onFail(203, errorMsg);

            }
        });

    }

    @Override
    public void changeAccount(Context ctx, final SIMResultListener resultListener) {
        super.changeAccount(ctx, resultListener);

        // Overwrites loginListener, so if a login is still waiting on FT, its result also goes to
        // this switch's listener.
        loginListener = resultListener;
        LogUtil.w("---------------->开始调用SIM SDK的切换账号 ");

        FTGameSDK.getInstance().changeAccount(ctx, new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {
                LogUtil.noDebug("主动切换账号成功:\n\n appid:" + extras.getString("appid") + "\n\n cchid:" + extras.getString("cchid"));

                final String cchid = extras.getString("cchid");
                final String appid = extras.getString("appid");
                final String token = extras.getString("login_token");

                // Same path as login: the three Bundle values become JSON in loginToServer.
                loginToServer(cchid, appid, token);

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                resultListener.onFail(203, errorMsg);

            }
        });

    }

    @Override
    public void pay(Context ctx, MPayInfo payInfo, SIMResultListener resultListener) {
        super.pay(ctx, payInfo, resultListener);
    }

    @Override
    protected void payPlatform(Context context, MPayInfo payInfo, String data, final SIMResultListener resultListener) {

        LogUtil.w("SIM 快打支付" + payInfo.getDmoney());
        // FT has its own MPayInfo type, so the SIM order is copied into it field by field.
        final com.ft.sdk.msdk.model.pay.MPayInfo ftPayInfo = new com.ft.sdk.msdk.model.pay.MPayInfo();

        ftPayInfo.setDmoney(payInfo.getDmoney());
        // The SIM order id (moid) fills both FT's doid and dext, so FT's extension field carries
        // the same order id.
        ftPayInfo.setDoid(payInfo.getMoid());
        ftPayInfo.setDrid(payInfo.getDrid());
        ftPayInfo.setDrname(payInfo.getDrname());
        ftPayInfo.setDrlevel(payInfo.getDrlevel());

        ftPayInfo.setDsid(payInfo.getDsid());
        ftPayInfo.setDsname(payInfo.getDsname());
        ftPayInfo.setProductName(payInfo.getProductName());
        ftPayInfo.setRoleType(payInfo.getRoleType());
        ftPayInfo.setRoleGender(payInfo.getRoleGender());
        ftPayInfo.setPartyId(payInfo.getPartyId());
        ftPayInfo.setPartyName(payInfo.getPartyName());
        ftPayInfo.setPartyRank(payInfo.getPartyRank());
        ftPayInfo.setProductNum(payInfo.getProductNum());
        ftPayInfo.setProductId(payInfo.getProductId());
        ftPayInfo.setProductDesc(payInfo.getProductDesc());
        ftPayInfo.setDext(payInfo.getMoid());
        // Uses the context passed to payPlatform, not the one from construction. Success returns
        // an empty Bundle without FT's extras, and failures become code 203.
        FTGameSDK.getInstance().pay(context, ftPayInfo, new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {
                resultListener.onSuccess(new Bundle());

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                resultListener.onFail(203, errorMsg);

            }
        });

    }

    @Override
    public void exit(Context context, final SIMResultListener resultListener) {
        // The base exit runs before FT's exit dialog or flow is started.
        super.exit(context, resultListener);

        FTGameSDK.getInstance().exit(context, new FTResultListener() {
            @Override
            public void onSuccess(Bundle extras) {
                resultListener.onSuccess(new Bundle());

            }

            // resultListener hears only a successful exit; FT exit failures are not passed on.
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle hook runs the base handler first and then FT's, so both see every event
        // in the same order.
        FTGameSDK.getInstance().onStart();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        FTGameSDK.getInstance().onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
        FTGameSDK.getInstance().onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        FTGameSDK.getInstance().onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        FTGameSDK.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FTGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FTGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FTGameSDK.getInstance().onNewIntent(intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other hooks, super is not called here, so only FT receives the permission
        // result.
        FTGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Set only through setBackToLoginListener and read by the back-to-login listener that
     * initPlatform registers with FT.
     */
    private SIMResultListener logoutListener;

    @Override
    public void setBackToLoginListener(SIMResultListener resultListener) {
        super.setBackToLoginListener(resultListener);

        // Kept here as well as in the base because the FT back-to-login callback reads this field.
        logoutListener = resultListener;

    }

    @Override
    public void setSwitchAccountListener(SIMResultListener resultListener) {
        // Only the base receives this listener; nothing is registered with FT for account
        // switches.
        super.setSwitchAccountListener(resultListener);

    }

    /**
     * 角色数据上传
     */
    @Override
    public void enterGameInfo(HashMap<String, String> data) {
        // The base handles the map first, then the same map goes to FT unchanged.
        super.enterGameInfo(data);

        FTGameSDK.getInstance().enterGameInfo(data);


    }

    /**
     * 角色数据上传
     */
    @Override
    public void upgradeRoleInfo(HashMap<String, String> data) {
        super.upgradeRoleInfo(data);

        // Same order as enterGameInfo: base first, then FT with the unchanged map.
        FTGameSDK.getInstance().upgradeRoleInfo(data);


    }

    /**
     * 角色数据上传
     */
    @Override
    public void createRoleInfo(HashMap<String, String> data) {
        super.createRoleInfo(data);

        FTGameSDK.getInstance().createRoleInfo(data);


    }


}
