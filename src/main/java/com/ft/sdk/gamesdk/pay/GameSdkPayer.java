/*
 * Runs a web cashier. pay stores the listener in the singleton and opens PayActivity on the
 * cashier URL for the order. The page talks back through the WebJsBridge registered as ftsdk.
 * onPayResult closes the activity and hands the outcome to the stored listener at most once.
 */
package com.ft.sdk.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ft.sdk.gamesdk.module.common.web.PayWebViewClient;
import com.ft.sdk.gamesdk.module.common.web.WebJsBridge;
import com.ft.sdk.gamesdk.module.common.web.WebViewCallback;
import com.ft.sdk.http.api.HttpApiConfig;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.ft.sdk.msdk.model.pay.MPayInfo;
import com.ft.sdk.msdk.utils.LogUtil;
import com.ft.sdk.msdk.utils.ToastUtils;

/**
 * FT收银台：网页支付，结果由页面通过WebJsBridge回传
 */
public class GameSdkPayer {

    private static GameSdkPayer instance;
    /**
     * Holds only the most recent pay call's listener. A second pay before the first completes
     * replaces it, so the first listener is never called.
     */
    private FTResultListener listener;

    public static synchronized GameSdkPayer getInstance() {
        if (instance == null) {
            instance = new GameSdkPayer();
        }
        return instance;
    }

    public void pay(Context context, MPayInfo payInfo, FTResultListener listener) {
        this.listener = listener;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("url", HttpApiConfig.baseUrl + "/ft/cashier?order=" + payInfo.getMoid());
        context.startActivity(intent);
    }

    /**
     * 页面的支付结果：0 成功，1 失败，2 关闭；关闭页面并通知支付监听
     */
    public void onPayResult(final Activity activity, final int result) {
        // JavaScript interface calls arrive on a WebView background thread, so finishing the page
        // and notifying the game are moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                // The listener is taken and cleared before it is used, so a repeated result from
                // the page finds null and notifies no one.
                FTResultListener payListener = listener;
                listener = null;
                if (payListener == null) {
                    return;
                }
                // 0 means success with an empty Bundle. Any other value fails with code 203: 1 is
                // worded as failed, and everything else, e.g. 2, as cancelled.
                if (result == 0) {
                    payListener.onSuccess(new Bundle());
                } else {
                    payListener.onFail(203, result == 1 ? "支付失败" : "支付取消");
                }
            }
        });
    }

    /**
     * Shows the cashier page in a bare full-screen WebView with JavaScript on. Load events return
     * to this activity through PayWebViewClient.
     */
    public static class PayActivity extends Activity implements WebViewCallback {
        private WebJsBridge bridge;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PayWebViewClient(this, this));
            bridge = new WebJsBridge(this, webView);
            // Registered before loadUrl, so the very first page already sees the ftsdk object.
            webView.addJavascriptInterface(bridge, "ftsdk");
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra("url"));
        }

        @Override
        public void onLoadStarted(String url) {
            LogUtil.w("收银台加载: " + url);
            // Keeps the bridge informed of the page URL each time a load starts.
            bridge.pageUrl = url;
        }

        @Override
        public void onLoadFinished() {
        }

        @Override
        public void onLoadError(String error) {
            // Load errors only show a toast; the page stays open and the listener is not called.
            ToastUtils.showToast(this, error);
        }
    }
}
