/*
 * Exposes native actions to page script through @JavascriptInterface methods. These close the
 * Activity, move through WebView history, report orientation and installed apps, copy text, open
 * mail, dial, QQ and chat apps, start an H5 payment and report payment outcomes to GameSdkPayer.
 * Script calls arrive on a WebView background thread, so anything that touches the WebView or
 * finishes the Activity is posted with runOnUiThread. Device MAC and IMEI are handed out only
 * while pageUrl shares scheme and authority with HttpApiConfig.baseUrl, so pageUrl must be kept
 * current as pages load.
 */
package com.ft.sdk.gamesdk.module.common.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ft.sdk.gamesdk.pay.GameSdkPayer;
import com.ft.sdk.http.api.HttpApiConfig;
import com.ft.sdk.msdk.model.init.SDKDataConfig;
import com.ft.sdk.msdk.utils.DeviceIdProvider;
import com.ft.sdk.msdk.utils.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WebJsBridge {
    public WebView webView;
    public Activity activity;
    /**
     * Holds the queryUrl of the latest payWeixin request. It stays set even if the payUrl check
     * that follows fails.
     */
    public String queryUrl;
    /**
     * Becomes true only when payWeixin actually starts an Activity, and nothing in this class
     * resets it.
     */
    public boolean wxPayStarted = false;
    /** 当前页面地址，设备标识只交给FT服务器的页面 */
    public volatile String pageUrl;

    /**
     * pageUrl starts null, so the MAC and IMEI getters return empty strings until it is set.
     */
    public WebJsBridge(Activity activity, WebView webView){
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * 关闭网页
     */
    @JavascriptInterface
    public void enClose(){
        logCall("enClose");
        // Posted to the UI thread because script calls run on a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * 网页后退
     */
    @JavascriptInterface
    public void goBack(){
        logCall("goBack");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no earlier history entry, nothing happens.
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
    }

    /**
     * 网页前进
     */
    @JavascriptInterface
    public void goForward(){
        logCall("goForward");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(webView.canGoForward()){
                    webView.goForward();
                }
            }
        });
    }

    /**
     * 获取网页方向，竖屏返回0，其他返回1
     */
    @JavascriptInterface
    public int getWebOrientation(){
        logCall("getWebOrientation");
        // A null activity also yields 1, so every state other than confirmed portrait counts as 1.
        if(activity!=null){
            int orientation = activity.getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                return 0;
            }else{
                return 1;
            }
        }
        return 1;
    }

    /**
     * 判断app是否安装
     */
    @JavascriptInterface
    public int isAppInstalled(String packageName){
        logCall("isAppInstalled");
        // Converted to 1 or 0 for the script side.
        boolean isInstalled = AppUtils.isAppInstalled(activity,packageName);
        if(isInstalled){
            return 1;
        }
        return 0;
    }

    /**
     * 安装app
     */
    @JavascriptInterface
    public void installApp(String packageName){
        logCall("installApp");
        AppUtils.installApp(activity,packageName);
    }

    /**
     * 打开app
     */
    @JavascriptInterface
    public void launchApp(String packageName){
        logCall("launchApp");
        AppUtils.launchApp(activity,packageName);
    }

    @JavascriptInterface
    public String getMacAddress(){
        logCall("getMacAddress");
        // Pages from other origins get an empty string, never null.
        return isFtPage() ? SDKDataConfig.getDeviceMac(activity) : "";
    }

    @JavascriptInterface
    public String getDeviceIMEI(){
        logCall("getDeviceIMEI");
        return isFtPage() ? SDKDataConfig.getDeviceIMEI(activity) : "";
    }

    /**
     * 调用手机Toast
     */
    @JavascriptInterface
    public void showToast(String content){
        logCall("showToast");
        Toast.makeText(activity,content,Toast.LENGTH_SHORT).show();
    }

    /**
     * 调用剪切板
     */
    @JavascriptInterface
    public void copyText(String clipboardText){
        logCall("copyText");
        // Null or empty text is ignored. Other text is trimmed and placed on the clipboard under
        // the label "code".
        if (TextUtils.isEmpty(clipboardText)) {
            return;
        }
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("code", clipboardText.trim());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    /**
     * 加入QQ群
     */
    @JavascriptInterface
    public boolean joinQQGroup(String groupCode) {
        logCall("joinQQGroup");
        Intent intent = new Intent();
        // The group code is appended as is to an already URL-encoded query, so it must itself be
        // URL-safe.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupCode));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any start failure, not only a missing app, shows the toast and returns false.
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @JavascriptInterface
    public void openQQ(String qq){
        logCall("openQQ");
        // Reuses the bridge's own methods. Empty input skips the copy, but the toast and the
        // launch still happen.
        copyText(qq);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }
    @JavascriptInterface
    public void openWechat(String wechat){
        logCall("openWechat");
        copyText(wechat);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }
    @JavascriptInterface
    public void openMail(String mail){
        logCall("openMail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:"+mail);
        intent.setData(data);
        try {
            // If no app opens, the exception is only printed and the page gets no feedback.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void openPhone(String phone){
        logCall("openPhone");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+phone);
        intent.setData(data);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public String getSdkVersion(){
        logCall("getSdkVersion");
        return "2.0.1";
    }
    @JavascriptInterface
    public String getSdkDeviceID(){
        logCall("getSdkDeviceID");
        // A new DeviceIdProvider is built on every call. Unlike MAC and IMEI, this ID is returned
        // whatever pageUrl is.
        return new DeviceIdProvider(activity).getDeviceId();
    }

    @JavascriptInterface
    public void payClose(){
        logCall("payClose");
        // Result codes passed to GameSdkPayer: 2 for close, 0 for success, 1 for failure.
        GameSdkPayer.getInstance().onPayResult(activity, 2);
    }

    @JavascriptInterface
    public void paySuccess(){
        logCall("paySuccess");
        GameSdkPayer.getInstance().onPayResult(activity, 0);
    }

    @JavascriptInterface
    public void payFail(){
        logCall("payFail");
        GameSdkPayer.getInstance().onPayResult(activity, 1);
    }

    @JavascriptInterface
    public void payQuery(String jsObject){
        logCall("payQuery");
    }

    @JavascriptInterface
    public void payWeixin(String jsObject) {
        logCall("payWeixin："+jsObject);
        try {
            // Expects JSON with string fields payUrl and queryUrl. A missing field throws
            // JSONException, which is only printed, so the page gets no toast.
            JSONObject formData = new JSONObject(jsObject);
            String payUrl = formData.getString("payUrl");
            queryUrl = formData.getString("queryUrl");
            logCall("payUrl:"+payUrl);
            logCall("queryUrl:"+queryUrl);
            if(TextUtils.isEmpty(payUrl)){
                showToast("不支持的支付类型，请选择其他支付方式");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            // The flag is set and the URL opened only when some Activity resolves it; otherwise a
            // toast asks for the client app.
            if(canHandleIntent(activity,intent)){
                wxPayStarted = true;
                /**微信h5支付*/
                activity.startActivity(intent);
            }else{
                showToast("请安装微信客户端");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logCall(String message){
        Log.w("webjs","[WebviewJS接口调用]--->"+message);
    }

    private boolean isFtPage() {
        // String.valueOf turns a null pageUrl into "null", which parses with no scheme or
        // authority.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri ft = Uri.parse(HttpApiConfig.baseUrl);
        return TextUtils.equals(page.getScheme(), ft.getScheme()) && TextUtils.equals(page.getAuthority(), ft.getAuthority());
    }

    private boolean canHandleIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent,0);
        // True when at least one Activity matches the Intent.
        return infos.size()>0;
    }
}
