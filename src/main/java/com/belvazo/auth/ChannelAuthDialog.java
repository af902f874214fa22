/*
 * Shows a full-screen WebView dialog with JavaScript enabled, loads the auth page and reports how
 * it closed through CloseListener. Either the page calls the bridge, which dismisses the dialog
 * and passes on the page's result and message, or the user cancels a non-forced dialog and gets
 * result "-1".
 */
package com.belvazo.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 实名认证/防沉迷网页弹窗。页面通过 window.belvazo.onResult(result, msg) 给出结果并关闭弹窗
 */
public class ChannelAuthDialog {

    public interface CloseListener {
        void onClose(String result, String msg);
    }

    public static void showAuthDialog(Context context, String url, boolean force, final CloseListener listener) {
        Dialog dialog = new Dialog(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(dialog, listener), "belvazo");
        webView.loadUrl(url);
        dialog.setContentView(webView);
        // 强制时不能取消
        dialog.setCancelable(!force);
        // Fires only when the dialog is cancelled, for example with the back key, and
        // setCancelable(false) blocks that when force is true. A dismiss from the bridge does not
        // trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onClose("-1", "取消");
            }
        });
        dialog.show();
        // Stretches the shown dialog's window to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static class JsBridge {
        private final Dialog dialog;
        private final CloseListener listener;

        JsBridge(Dialog dialog, CloseListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @JavascriptInterface
        public void onResult(final String result, final String msg) {
            // Bridge methods are called on a WebView background thread, so the dismiss and the
            // callback are moved to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 只回调一次
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        listener.onClose(result, msg);
                    }
                }
            });
        }
    }
}
