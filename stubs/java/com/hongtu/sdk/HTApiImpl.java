// Stand-in for the HT channel SDK (outside code that cannot be had): its one IHTApi; every answer is posted to the main looper.
package com.hongtu.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

class HTApiImpl implements IHTApi {
    IHTInnerEventObsv innerObsv;
    private String token;
    private String uin;

    @Override
    public void setSDKInnerEventObserver(IHTInnerEventObsv obsv) {
        innerObsv = obsv;
    }

    @Override
    public void initSdk(Context context, String appid, String appkey, final IHTInitObsv obsv) {
        final int code = TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) ? 2 : 0;
        HTFactory.post(new Runnable() {
            @Override
            public void run() {
                obsv.onInitFinish(new HTInitResult(code));
            }
        });
    }

    @Override
    public void login(Context context, final IHTUserObsv obsv) {
        token = UUID.randomUUID().toString();
        uin = "ht" + (100000000 + new Random().nextInt(900000000));
        HTFactory.post(new Runnable() {
            @Override
            public void run() {
                obsv.onFinish(new HTUserResult(0));
            }
        });
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public void buy(HTBuyParams params, final IHTBuyObsv obsv) {
        Log.i("HTSDK", "buy " + params.mSerialNumber + " " + params.mItemName + " " + params.mItemPrice
                + " player=" + params.mPlayerId + ", paid: " + HTFactory.payForTest);
        final HTBuyResult result = HTFactory.payForTest ? new HTBuyResult(params.mSerialNumber) : null;
        HTFactory.post(new Runnable() {
            @Override
            public void run() {
                obsv.onPayFinish(result);
            }
        });
    }

    @Override
    public void exit(final IHTExitObsv obsv) {
        HTFactory.post(new Runnable() {
            @Override
            public void run() {
                obsv.onExitFinish(new HTExitResult(1));
            }
        });
    }

    @Override
    public void uploadPlayerInfo(HTPlayerInfo info, final IHTUploadPlayerInfoObsv obsv) {
        Log.i("HTSDK", "upload type=" + info.mType + " level=" + info.mGameLevel + " id=" + info.mPlayerId
                + " name=" + info.mPlayerNickName + " server=" + info.mServerId + "/" + info.mServerName);
        HTFactory.post(new Runnable() {
            @Override
            public void run() {
                obsv.onUploadFinish(new HTUploadPlayerInfoResult(0));
            }
        });
    }
}
