// Stand-in for the HT channel SDK (outside code that cannot be had): pay parameters.
package com.hongtu.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class HTBuyParams {
    public String mItemName, mPaymentDes, mSerialNumber, mItemId, mReserved;
    public String mPlayerId, mPlayerNickName, mServerId, mServerName;
    public float mItemPrice, mRate;
    public int mItemCount;
    public Activity mCurrentActivity;

    /** 订单号、商品与正价格齐全时有效 */
    public boolean checkIsValid(Context context) {
        return !TextUtils.isEmpty(mSerialNumber) && !TextUtils.isEmpty(mItemId) && mItemPrice > 0;
    }
}
