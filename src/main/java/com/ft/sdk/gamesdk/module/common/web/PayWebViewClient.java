/*
 * Routes every link the payment page tries to open. App-scheme links, intent URLs, dial, mail, QQ
 * and chat-handle links are handed to other apps through Intents, while ordinary URLs and
 * wxH5Scheme pages are loaded back into the same WebView. Page start, finish and load-error events
 * go to an optional WebViewCallback, and any TLS certificate error cancels the load. The Context
 * given to the constructor is used for every startActivity call and toast, so it must stay valid
 * for as long as the WebView uses this client.
 */
package com.ft.sdk.gamesdk.module.common.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ft.sdk.gamesdk.module.utils.IntentResolver;
import com.ft.sdk.http.api.HttpApiConfig;
import com.ft.sdk.msdk.utils.LogUtil;
import com.ft.sdk.msdk.utils.ToastUtils;
import com.ft.sdk.msdk.utils.ZipString;
import com.ft.sdk.msdk.utils.app.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayWebViewClient extends WebViewClient {

    /**
     * May be null; each forwarding method checks it before use.
     */
    private WebViewCallback callback;
    private Context context;

    /**
     * Prefix strings built once when the class loads. Both are matched against URLs in
     * shouldOverrideUrlLoading, and alipayScheme is also searched for inside intent URLs.
     */
    private static final String alipayScheme = ZipString.zipString2Json("UEsDBBQACAgIAPWRqkwAAAAAAAAAAAAAAAABAAAAMEvMySxIrAQAUEsHCLekSGkIAAAABgAAAA==");
    private static final String wxH5Scheme = ZipString.zipString2Json("UEsDBBQACAgIAFuPqkwAAAAAAAAAAAAAAAABAAAAMMsoKSkottLXL6/QK0nNK0is1EvOz9UHAFBLBwhqeNBMGAAAABYAAAA=");

    /**
     * Both prefixes are written to the warning log each time a client is built.
     */
    public PayWebViewClient(Context context, WebViewCallback callback) {
        LogUtil.w("APLIPAY = "+alipayScheme);
        LogUtil.w("WXH5 = "+wxH5Scheme);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        LogUtil.w("shouldOverrideUrlLoading:" + url);

        if (url != null) {
            if (url.startsWith("weixin://")) {
                openCustomScheme(url);
                LogUtil.w("微信网页支付");
            }
            else if (url.startsWith(alipayScheme)) {
                openCustomScheme(url);
            }
            else if (url.startsWith("intent") && url.contains(alipayScheme)) {
                openIntentUrl(url);
            }
            else if(url.startsWith("tel:")) {
                Intent intent = new Intent();//new一个显示跳转功能的Intent对象
                intent.setAction(Intent.ACTION_DIAL);//指定Action为android.intent.action.DIAL
                Uri data = Uri.parse(url);//把url转换为Uri对象
                intent.setData(data);//将data设置给Action去显示
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(context, "没有找到可用的应用");
                }
            }
            else if(url.startsWith("qq:")) {
                // Drops the three-character "qq:" prefix, so "qq:12345" yields "12345".
                String qq = url.substring(3);
                openQq(qq);
            }
            else if(url.startsWith("weixin:")) {
                LogUtil.w("打开微信");
                // Drops the seven characters of "weixin:", so "weixin:abc" copies "abc". When
                // package com.tencent.mm is not installed, nothing happens and no message is
                // shown.
                String weixin = url.substring(7);
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    AppUtils.launchApp(context, "com.tencent.mm");
                    AppUtils.copyToClipboard(context, weixin, "微信号已复制到粘贴板");
                }
            }
            else if(url.startsWith("mailto:")) {
                Uri email = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, email);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(context, "没有找到可用的应用");
                }
            }
            else if (url.startsWith(wxH5Scheme)) {
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "" + HttpApiConfig.refererUrl);
                    view.loadUrl(url,extraHeaders);
                }
                else {
                    showToast(context, "未安装微信，无法打开");
                }
            }
            else {
                view.loadUrl(url);
            }
        }
        // Always claims the navigation, so WebView never loads a URL on its own. Ordinary pages
        // reach the view only through the loadUrl calls above, and a null URL is dropped.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.onLoadError(description);
        }
    }

    /**
     * 证书校验失败时取消加载
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // Cancels without inspecting the SslError, so every certificate problem aborts the load.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onLoadStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onLoadFinished();
        }
    }

    public void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    private void openQq(String qq) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        AppUtils.copyToClipboard(context, qq, "已复制QQ号码到剪贴版");
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("imto://qq"));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "您的手机未安装手机QQ");
        }
    }

    private void openIntentUrl(String url) {
        try {
            Pattern pattern = Pattern.compile("scheme=(.*?);");
            Matcher matcher = pattern.matcher(url);
            // When the URL has no "scheme=" part, group(1) throws IllegalStateException and the
            // outer catch ends the method without opening anything.
            matcher.find();
            final String scheme = matcher.group(1);

            pattern = Pattern.compile("package=(.*?);");
            matcher = pattern.matcher(url);
            final String pkg = matcher.find() ? matcher.group(1) : null;

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // An empty scheme= value leaves the URL unchanged.
            Uri contentUrl = Uri.parse(TextUtils.isEmpty(scheme) ? url : url.replaceFirst("intent", scheme));
            intent.setData(contentUrl);
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }

            if (IntentResolver.canResolve(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolvability is checked before starting, so a missing app produces a toast instead of an
     * ActivityNotFoundException.
     */
    private void openCustomScheme(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (IntentResolver.canResolve(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }
    }
}
