/*
 * Handles the server's create-order response and routes the payment. On HTTP 200 it reads the
 * order number and channel data, decodes the "cdata" field with DeviceIdProvider, and stores the
 * order number and platform.ext on payInfo. It then sends the payment either to GameSdkPayer or to
 * platform.payPlatform, depending on the decoded flag. Both paths wrap this callback in a listener
 * that later reads its payInfo and listener fields.
 */
package com.ft.sdk.msdk.api;

import android.content.Context;

import com.ft.sdk.gamesdk.pay.GameSdkPayer;
import com.ft.sdk.http.api.HttpResponse;
import com.ft.sdk.http.api.client.FTHttpClient;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.model.SDKConstant;
import com.ft.sdk.msdk.model.pay.MPayInfo;
import com.ft.sdk.msdk.utils.DeviceIdProvider;
import com.ft.sdk.msdk.utils.LogUtil;
import com.ft.sdk.msdk.utils.ToastUtils;
import com.ft.sdk.tracking.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 支付请求回调接口实现类
 * 1、根据请求返回结果做成功或者失败处理
 * 2、支付成功之后处理参数的传递
 */
class PayOrderCallback implements FTHttpClient.RequestCallback {
    final Platform platform;
    final Context context;
    final MPayInfo payInfo;//支付信息
    final FTResultListener listener;

    PayOrderCallback(Platform platform, Context context, MPayInfo info, FTResultListener listener) {
        this.platform = platform;
        this.context = context;
        this.payInfo = info;
        this.listener = listener;
    }

    @Override
    public void onFailure(int code, String message) {
        // Both outcomes set isPay back to true before any listener runs, so Platform sees the
        // request as finished whatever the result.
        platform.isPay = true;
        listener.onFail(203, message);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        platform.isPay = true;
        // Only 200 continues. Any other code shows the server message as a toast and fails with
        // 203.
        if (response.getCode() == 200) {
            EventTracker.getInstance().trackEvent(SDKConstant.EVENT_ORDER_SUCCESS);//订单成功
            try {
                JSONObject json = new JSONObject(response.getBody());
                String orderNo = json.getString("m_order_no");
                String cchData = json.getString("cch_data");
                DeviceIdProvider provider = new DeviceIdProvider(context);
                // cdata is decoded before it is parsed as JSON. A missing m_order_no, cch_data,
                // cdata or flag key, or decoded text that is not JSON, throws JSONException and
                // ends in the generic failure below.
                String cDataDecode = provider.decode(json.getString("cdata"));

                // This must be set before either pay path runs; SIM.payPlatform, for example,
                // sends getMoid() as both the serial number and the reserved field.
                payInfo.setMoid(orderNo);
                payInfo.setExt(platform.ext);
                JSONObject objectCdata = new JSONObject(cDataDecode);
                String pcode = objectCdata.getString("flag");

                LogUtil.w("pcode = " + pcode);
                // flag 为 1 时走 GameSdkPayer，否则走渠道支付
                if (pcode.equals("1")) {
                    GameSdkPayer.getInstance().pay(context, payInfo, new PayDelegateListener(this));
                } else {
                    platform.payPlatform(context, payInfo, cchData, new PayFallbackListener(this));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // EVENT_ORDER_SUCCESS has already been tracked at this point, so a parse failure
                // still leaves an order-success event recorded.
                listener.onFail(203, "支付异常");
            }

        } else {
            ToastUtils.showToast(context, response.getMessage());
            listener.onFail(203, response.getMessage());
        }
    }
}
