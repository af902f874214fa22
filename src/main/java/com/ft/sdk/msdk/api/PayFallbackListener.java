/*
 * Finishes a payment made through platform.payPlatform for a PayOrderCallback. It forwards each
 * result to the caller's listener first and then records success or failure through the tracking
 * singletons.
 */
package com.ft.sdk.msdk.api;

import android.os.Bundle;

import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.model.SDKConstant;
import com.ft.sdk.tracking.EventTracker;
import com.ft.sdk.tracking.PaymentTracker;

/**
 * 渠道支付结果回调：把结果转给调用方并上报支付事件
 */
class PayFallbackListener implements FTResultListener {
    final PayOrderCallback payOrderCallback;

    PayFallbackListener(PayOrderCallback payOrderCallback) {
        this.payOrderCallback = payOrderCallback;
    }

    @Override
    public void onSuccess(Bundle data) {
        payOrderCallback.listener.onSuccess(data);
        // The reported amount is getDmoney() truncated to int. Every other argument except the
        // product name is a literal and does not vary with the order.
        PaymentTracker.getInstance().trackPurchase("gameCoin", payOrderCallback.payInfo.getProductName(), "0",
                1, "weixin", "CNY",
                true, (int) payOrderCallback.payInfo.getDmoney());
        EventTracker.getInstance().trackEvent(SDKConstant.EVENT_PAY_SUCCESS);
    }

    @Override
    public void onFail(int code, String msg) {
        payOrderCallback.listener.onFail(code, msg);
        EventTracker.getInstance().trackEvent(SDKConstant.EVENT_PAY_FAIL);
    }
}
