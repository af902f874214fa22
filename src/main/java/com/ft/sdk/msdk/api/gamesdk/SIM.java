/*
 * Adapts the IHTApi channel SDK to the Platform contract. initPlatform obtains the API
 * asynchronously, registers a logout observer and runs initSdk one second later on the main
 * looper. Login and account switch share one user observer, which on success sends the channel
 * token and uin to the server through loginSuccessCallback. Payment arrives in payPlatform after
 * the server order step and maps MPayInfo onto HTBuyParams. Role reports send an HTPlayerInfo
 * whose mType is 100, 102 or 101. Every method except exit uses mIHTApi without a null check, so
 * the API callback must have run first.
 */
package com.ft.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ft.sdk.http.okgo.utils.HttpUtils;
import com.ft.sdk.msdk.api.Platform;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.api.callback.MLoginListener;
import com.ft.sdk.msdk.model.init.InitParams;
import com.ft.sdk.msdk.model.pay.MPayInfo;
import com.ft.sdk.msdk.utils.LogUtil;
import com.ft.sdk.msdk.utils.app.GameUtils;
import com.hongtu.sdk.HTBuyParams;
import com.hongtu.sdk.HTBuyResult;
import com.hongtu.sdk.HTCallback;
import com.hongtu.sdk.HTExitResult;
import com.hongtu.sdk.HTFactory;
import com.hongtu.sdk.HTInitResult;
import com.hongtu.sdk.HTPlayerInfo;
import com.hongtu.sdk.HTUploadPlayerInfoResult;
import com.hongtu.sdk.HTUserResult;
import com.hongtu.sdk.IHTApi;
import com.hongtu.sdk.IHTBuyObsv;
import com.hongtu.sdk.IHTExitObsv;
import com.hongtu.sdk.IHTInitObsv;
import com.hongtu.sdk.IHTInnerEventObsv;
import com.hongtu.sdk.IHTUploadPlayerInfoObsv;
import com.hongtu.sdk.IHTUserObsv;

import java.util.HashMap;

public class SIM extends Platform {

    /**
     * Assigned only inside the HTFactory callback and null until it fires.
     */
    private IHTApi mIHTApi;
    /**
     * One observer serves both loginPlatform and changeAccount. It reports to whichever listener
     * was stored in loginListener most recently.
     */
    private IHTUserObsv mUserObsv;
    private int appid;
    private boolean isFloatLogin = false;
    /**
     * Called without a null check from onSdkLogout, so setBackToLoginListener must run before the
     * channel can report a logout.
     */
    private FTResultListener logoutListener;
    private FTResultListener switchAccountListener;
    private String userId;
    private String token;
    private boolean isCreateInfo = false,isLogin=false,isCreate=false,isInit=false;


    public SIM(Context context, InitParams initParams, FTResultListener resultListener) {
        super(context, initParams, resultListener);
    }

    /**
     * 初始化接口
     *
     * @return void
     */

    @Override
    protected void initPlatform() {

        LogUtil.w("SIM SDK初始化");
        // The API instance arrives asynchronously, so the logout observer and initSdk are both
        // started from inside this callback.
        HTFactory.getHTApi(context, new HTCallback() {
            @Override
            public void onCallBack(IHTApi iApi) {
                mIHTApi = iApi;
                mIHTApi.setSDKInnerEventObserver(new IHTInnerEventObsv() {
                    @Override
                    public void onSdkLogout() {
                        logoutListener.onSuccess(new Bundle());
                    }
                });
                // initSdk runs on the main thread 1000 ms after the API arrives. initListener
                // therefore hears about init at least one second after this callback.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdkInit();
                    }
                },1000);

            }
        });

        // This observer is created synchronously, so it exists before mIHTApi does. mErrCode 0
        // goes on to server verification and 1 fails loginListener with 203. Any other code is
        // ignored and no listener is called.
        mUserObsv = new IHTUserObsv() {
            @Override
            public void onFinish(HTUserResult userResult) {
                switch (userResult.mErrCode) {
                    case 0:
                        LogUtil.w("登录回调:登录成功");
                        LogUtil.w("可通过getLoginUin获取用户唯一uid");
                        LogUtil.w("可通过getLoginToken获取用户的令牌");
                        loginToServer();
                        break;
                    case 1:
                        LogUtil.w("登录回调:登录失败");
                        loginListener.onFail(203, "登录回调:登录失败");
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Sends appid and appkey from initParams. Codes 0 to 3 become success or a 203 failure with a
     * specific message. Any other code leaves initListener uncalled.
     */
    private void sdkInit(){
        mIHTApi.initSdk(context, initParams.getAppid(), initParams.getAppkey(), new IHTInitObsv() {
            @Override
            public void onInitFinish(HTInitResult initResult) {
                LogUtil.w("HTSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
                switch (initResult.mInitErrCode) {
                    case 0:
                        LogUtil.w("初始化回调:初始化成功");
                        initListener.onSuccess(new Bundle());
                        break;
                    case 1:
                        LogUtil.w("初始化回调:初始化网络错误");
                        initListener.onFail(203,"初始化回调:初始化网络错误");
                        break;
                    case 2:
                        LogUtil.w("初始化回调:初始化配置错误");
                        initListener.onFail(203,"初始化回调:初始化配置错误");
                        break;
                    case 3:
                        LogUtil.w("初始化回调:游戏需要更新");
                        initListener.onFail(203,"初始化回调:游戏需要更新");

                        break;
                    default:
                        break;
                }
            }
        });


    }
    /**
     * 登录成功后向服务器验证账号
     *
     * @return void
     */
    private void loginToServer() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread of context, which is cast to Activity, so this Platform
                // must have been built with an Activity. The payload is the channel's current
                // token and uin, serialised as JSON by GameUtils.mapToJson.
                HashMap<String, String> hashMap = new HashMap();
                hashMap.put("token", mIHTApi.getLoginToken());
                hashMap.put("game_uin", mIHTApi.getLoginUin());
                String pdataLogin = GameUtils.mapToJson(hashMap);
                // The outcome goes to loginListener. The extra MLoginListener ignores the data it
                // receives.
                loginSuccessCallback(context, pdataLogin, loginListener, new MLoginListener() {
                    @Override
                    public void data(String data, String uinfo) {

                    }
                });
            }
        });

    }





    /**
     * 登录接口
     *
     * @param ftResultListener
     * @return void
     */

    @Override
    protected void loginPlatform(final FTResultListener ftResultListener) {
        // The listener is stored before login so that mUserObsv, which reads the field, reports to
        // this caller.
        loginListener = ftResultListener;

        LogUtil.w("---------------->开始调用SIM SDK的登录");
        // Login uses the application context, while loginToServer and payPlatform need an
        // Activity.
        mIHTApi.login(context.getApplicationContext(), mUserObsv);


    }

    /**
     * 账号切换接口
     *
     * @return void
     */

    @Override
    public void changeAccount(Context context, FTResultListener resultListener) {
        super.changeAccount(context, resultListener);
        // Account switching reuses the login observer path, so the result reaches resultListener
        // rather than switchAccountListener.
        loginListener = resultListener;
        mIHTApi.login(context.getApplicationContext(), mUserObsv);
    }

    /**
     * 支付接口
     *
     * @return void
     */

    @Override
    public void pay(Context context, MPayInfo payInfo, final FTResultListener ftResultListener) {
        // payPlatform is reached later through PayOrderCallback, once the order response carries a
        // flag other than "1".
        super.pay(context, payInfo, ftResultListener);
    }

    @Override
    protected void payPlatform(final Context context, MPayInfo payInfo, String cchData, final FTResultListener resultListener) {
        LogUtil.w("SIM 快打支付" + payInfo.getDmoney());
        String roleid = "" + payInfo.getDrid();
        String rolename = "" + payInfo.getDrname();
        String roleLevel = "" + payInfo.getDrlevel();
        float money = payInfo.getDmoney();
        String serverid = payInfo.getDsid();
        String serverName = payInfo.getDsname();
        // The product id is the amount converted to text, so two products with the same price
        // share an id.
        String productId = payInfo.getDmoney() + "";
        String productName = "" + payInfo.getProductName();
        String productDesc = "" + payInfo.getProductDesc();
        String moid = payInfo.getMoid();

        HTBuyParams payParam = new HTBuyParams();
        payParam.mItemName = productName;  //商品名称
        payParam.mPaymentDes = productName; //商品描述
        payParam.mItemPrice = money; //价格
        payParam.mItemCount = 1; //购买物品数量，默认写1
        // The cast requires context to be an Activity, or it throws ClassCastException.
        payParam.mCurrentActivity = (Activity) context; //设置当前Activity对象
        // moid is the server order number that PayOrderCallback stored on payInfo before calling
        // this method.
        payParam.mSerialNumber = moid; //订单号
        payParam.mItemId = productId; //商品ID
        payParam.mReserved = moid;
        payParam.mPlayerId = roleid;
        payParam.mPlayerNickName=rolename;
        payParam.mServerId=serverid;
        payParam.mServerName=serverName;
        // initParams.getRate() must be numeric text. A null or malformed rate throws before buy is
        // called, and no listener callback is made.
        payParam.mRate=Float.parseFloat(initParams.getRate());

        payParam.checkIsValid(context);

        mIHTApi.buy(payParam,  new IHTBuyObsv() {
            @Override
            public void onPayFinish(HTBuyResult buyResult) {
                // Success depends only on whether a result exists. A null result fails with 203,
                // and any non-null result succeeds with an empty Bundle without its fields being
                // read.
                if (buyResult == null) {
                    resultListener.onFail(203, "支付失败");
                    return;
                }
                resultListener.onSuccess(new Bundle());
            }
        });
    }

    /**
     * 退出接口
     *
     * @return void
     */

    @Override
    public void exit(Context context, final FTResultListener resultListener) {
        super.exit(context, resultListener);
        // If the channel API never arrived, exit completes at once so that the caller can still
        // close.
        if (mIHTApi==null){
            resultListener.onSuccess(new Bundle());
            return;
        }
        mIHTApi.exit(new IHTExitObsv() {
            @Override
            public void onExitFinish(final HTExitResult exitResult) {
                // Only code 1 completes resultListener. Codes 6, 7 and any others are only logged,
                // and the caller receives no callback.
                switch (exitResult.mResultCode) {
                    case 1:
                        LogUtil.w("退出回调:调用退出游戏，请执行退出逻辑");
                        resultListener.onSuccess(new Bundle());
                        break;
                    case 6:
                        LogUtil.w("退出回调:调用退出弹框失败");
                        break;
                    case 7:
                        LogUtil.w("退出回调:调用关闭退出弹框");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * This override, and the next two, do nothing on this channel.
     */
    @Override
    public void showWebDialog(String url) {
    }

    @Override
    public void showPersonalDialog(Context activity) {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w("SIM --> onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w("SIM --> onResume");
        if (isInit){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.w("SIM --> onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.w("SIM --> onRestart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.w("SIM --> onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other lifecycle hooks, this one does not call super, so Platform's handling is
     * skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setBackToLoginListener(FTResultListener resultListener) {
        super.setBackToLoginListener(resultListener);
        // A copy is kept here for the onSdkLogout observer registered in initPlatform.
        logoutListener = resultListener;
    }

    @Override
    public void setSwitchAccountListener(FTResultListener resultListener) {
        super.setSwitchAccountListener(resultListener);
        switchAccountListener = resultListener;
    }

    @Override
    public void enterGameInfo(HashMap<String, String> hashMap) {
        super.enterGameInfo(hashMap);
        String serverid= hashMap.get("serverId");
        String serverName = hashMap.get("serverName");
        String roleId = hashMap.get("roleId");
        String roleName = hashMap.get("roleName");
        String roleLevel = hashMap.get("roleLevel");
        String balance = hashMap.get("balance");
        String vip = hashMap.get("vip");
        String partyName = hashMap.get("partyName");
        String createTime = hashMap.get("timeCreate");
        String upLoadTime = hashMap.get("timeLevelUp");

        if (TextUtils.isEmpty(vip)) {
            vip = "0";
        }
        if (TextUtils.isEmpty(partyName)) {
            partyName = "0";
        }
        if (TextUtils.isEmpty(createTime)) {
        }
        if (TextUtils.isEmpty(upLoadTime)) {
        }
        HTPlayerInfo curPlayerInfo=new HTPlayerInfo();
        // enterGameInfo sends 100, createRoleInfo 102 and upgradeRoleInfo 101. Apart from this
        // value the three methods build identical records.
        curPlayerInfo.mType=100;
        curPlayerInfo.mGameLevel=roleLevel;
        curPlayerInfo.mPlayerId=roleId;
        curPlayerInfo.mPlayerNickName=roleName;
        curPlayerInfo.mServerId=serverid;
        curPlayerInfo.mServerName=serverName;
        curPlayerInfo.mBalance=TextUtils.isEmpty(balance)?0:Float.parseFloat(balance);
        curPlayerInfo.mGameVipLevel=vip;
        curPlayerInfo.mPartyName=partyName;

        LogUtil.w("上报的信息为:"+curPlayerInfo.mGameLevel+";"+curPlayerInfo.mPlayerId+";"+curPlayerInfo.mPlayerNickName+";"+curPlayerInfo.mServerId+";"+curPlayerInfo.mServerName);
        // The upload result is only logged, on the UI thread; callers are never told whether it
        // succeeded.
        mIHTApi.uploadPlayerInfo(curPlayerInfo, new IHTUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(final HTUploadPlayerInfoResult uploadResult) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.w(uploadResult.mResultCode == 0 ? "上报数据回调:成功" : "上报数据回调:失败");
                    }
                });
            }
        });
    }

    @Override
    public void createRoleInfo(HashMap<String, String> hashMap) {
        super.createRoleInfo(hashMap);
        String serverid= hashMap.get("serverId");
        String serverName = hashMap.get("serverName");
        String roleId = hashMap.get("roleId");
        String roleName = hashMap.get("roleName");
        String roleLevel = hashMap.get("roleLevel");
        String balance = hashMap.get("balance");
        String vip = hashMap.get("vip");
        String partyName = hashMap.get("partyName");
        String createTime = hashMap.get("timeCreate");
        String upLoadTime = hashMap.get("timeLevelUp");

        if (TextUtils.isEmpty(vip)) {
            vip = "0";
        }
        if (TextUtils.isEmpty(partyName)) {
            partyName = "0";
        }
        if (TextUtils.isEmpty(createTime)) {
        }
        if (TextUtils.isEmpty(upLoadTime)) {
        }
        HTPlayerInfo curPlayerInfo=new HTPlayerInfo();
        curPlayerInfo.mType=102;
        curPlayerInfo.mGameLevel=roleLevel;
        curPlayerInfo.mPlayerId=roleId;
        curPlayerInfo.mPlayerNickName=roleName;
        curPlayerInfo.mServerId=serverid;
        curPlayerInfo.mServerName=serverName;
        // For example, "12.5" is sent as 12.5f, while "" or a missing key is sent as 0.
        curPlayerInfo.mBalance=TextUtils.isEmpty(balance)?0:Float.parseFloat(balance);
        curPlayerInfo.mGameVipLevel=vip;
        curPlayerInfo.mPartyName=partyName;

        LogUtil.w("上报的信息为:"+curPlayerInfo.mGameLevel+";"+curPlayerInfo.mPlayerId+";"+curPlayerInfo.mPlayerNickName+";"+curPlayerInfo.mServerId+";"+curPlayerInfo.mServerName);
        mIHTApi.uploadPlayerInfo(curPlayerInfo, new IHTUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(final HTUploadPlayerInfoResult uploadResult) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.w(uploadResult.mResultCode == 0 ? "上报数据回调:成功" : "上报数据回调:失败");
                    }
                });
            }
        });
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> hashMap) {
        super.upgradeRoleInfo(hashMap);
        String serverid= hashMap.get("serverId");
        String serverName = hashMap.get("serverName");
        String roleId = hashMap.get("roleId");
        String roleName = hashMap.get("roleName");
        String roleLevel = hashMap.get("roleLevel");
        String balance = hashMap.get("balance");
        String vip = hashMap.get("vip");
        String partyName = hashMap.get("partyName");
        String createTime = hashMap.get("timeCreate");
        String upLoadTime = hashMap.get("timeLevelUp");

        if (TextUtils.isEmpty(vip)) {
            vip = "0";
        }
        if (TextUtils.isEmpty(partyName)) {
            partyName = "0";
        }
        if (TextUtils.isEmpty(createTime)) {
        }
        if (TextUtils.isEmpty(upLoadTime)) {
        }
        HTPlayerInfo curPlayerInfo=new HTPlayerInfo();
        curPlayerInfo.mType=101;
        curPlayerInfo.mGameLevel=roleLevel;
        curPlayerInfo.mPlayerId=roleId;
        curPlayerInfo.mPlayerNickName=roleName;
        curPlayerInfo.mServerId=serverid;
        curPlayerInfo.mServerName=serverName;
        curPlayerInfo.mBalance=TextUtils.isEmpty(balance)?0:Float.parseFloat(balance);
        curPlayerInfo.mGameVipLevel=vip;
        curPlayerInfo.mPartyName=partyName;

        LogUtil.w("上报的信息为:"+curPlayerInfo.mGameLevel+";"+curPlayerInfo.mPlayerId+";"+curPlayerInfo.mPlayerNickName+";"+curPlayerInfo.mServerId+";"+curPlayerInfo.mServerName);
        // mIHTApi must already be set, as in the other two reporting methods, or this call throws
        // NullPointerException.
        mIHTApi.uploadPlayerInfo(curPlayerInfo, new IHTUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(final HTUploadPlayerInfoResult uploadResult) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.w(uploadResult.mResultCode == 0 ? "上报数据回调:成功" : "上报数据回调:失败");
                    }
                });
            }
        });
    }
}
