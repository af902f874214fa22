// Stand-in for the HT channel SDK (outside code that cannot be had): its API.
package com.hongtu.sdk;

import android.content.Context;

public interface IHTApi {
    void setSDKInnerEventObserver(IHTInnerEventObsv obsv);

    void initSdk(Context context, String appid, String appkey, IHTInitObsv obsv);

    void login(Context context, IHTUserObsv obsv);

    String getLoginToken();

    String getLoginUin();

    void buy(HTBuyParams params, IHTBuyObsv obsv);

    void exit(IHTExitObsv obsv);

    void uploadPlayerInfo(HTPlayerInfo info, IHTUploadPlayerInfoObsv obsv);
}
