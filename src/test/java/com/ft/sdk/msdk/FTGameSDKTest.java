/*
 * Tests FTGameSDK pay and login, together with the page the pay opens, its PayWebViewClient and
 * the WebJsBridge exposed to that page as "ftsdk". Each test gets a fresh BackendServer and a
 * Robolectric Activity. Init must return a bundle before pay or login runs. The flag-1 test
 * follows one order through the order request, the started PayActivity and the loaded cashier URL
 * to the bridge reporting success and the finished page.
 */
package com.ft.sdk.msdk;

import static com.standin.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ft.sdk.gamesdk.module.common.web.PayWebViewClient;
import com.ft.sdk.gamesdk.module.common.web.WebJsBridge;
import com.ft.sdk.gamesdk.pay.GameSdkPayer;
import com.ft.sdk.msdk.model.pay.MPayInfo;
import com.standin.BackendServer;
import com.standin.GameHarness;
import com.standin.GameHarness.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The FT layer as FTSDK calls it: the cashier page, its web client and bridge, and the FT rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FTGameSDKTest {
    /**
     * The same key SIMGameSDKTest passes to its init. A different key makes the FT server refuse
     * the sign, as the last test shows.
     */
    private static final String APPKEY = "5fc41e0d93ff98cd";
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameHarness.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(String appkey) throws Exception {
        Result init = new Result();
        FTGameSDK.getInstance().initSDK(activity, appkey, init);
        await(init::done);
        assertNotNull(init.bundle);
    }

    private static MPayInfo payInfo() {
        MPayInfo info = new MPayInfo();
        info.setDoid("d1");
        info.setDmoney(6f);
        info.setProductName("60 gems");
        return info;
    }

    @Test
    public void anOrderWithFlag1PaysOnTheCashierPage() throws Exception {
        // With ftPayRoute set to "1", the order reply leads to the cashier PayActivity checked
        // below.
        server.ftPayRoute = "1";
        init(APPKEY);
        Result pay = new Result();
        FTGameSDK.getInstance().pay(activity, payInfo(), pay);
        // Pay is asynchronous, so the test polls for the started activity rather than reading it
        // at once.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSdkPayer.PayActivity.class.getName(), intent.getComponent().getClassName());
        // The captured Intent is replayed into a real PayActivity, so its WebView setup actually
        // runs.
        Activity page = Robolectric.buildActivity(GameSdkPayer.PayActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient() instanceof PayWebViewClient);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/ft/cashier?order=FT"));
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("ftsdk");
        // The IMEI is set and the phone-state permission granted so the bridge has a value to
        // read.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Starting the cashier URL lets the bridge return the IMEI; starting any other URL must
        // stop that, so the bridge then answers an empty string.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals("860000000000001", bridge.getDeviceIMEI());
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://example.com/next", null);
        assertEquals("", bridge.getDeviceIMEI());
        // Success reported by the page must reach the pay callback and finish the page activity.
        bridge.paySuccess();
        await(pay::done);
        assertNotNull(pay.bundle);
        assertTrue(page.isFinishing());
    }

    @Test
    public void payWebViewClientRoutesLinksByScheme() {
        PayWebViewClient client = new PayWebViewClient(activity, null);
        WebView web = new WebView(activity);
        // Routing by scheme: tel: becomes an ACTION_DIAL start, and mailto: starts an activity
        // with the same data. A custom app scheme with no handler shows a toast ending in a
        // period, and http links load in the same WebView.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(web, "mailto:help@example.com");
        assertEquals("mailto:help@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("没有找到可用的应用.", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "http://example.com/next");
        assertEquals("http://example.com/next", shadowOf(web).getLastLoadedUrl());
        // checkActivities(true) makes starts with no resolving activity throw, so mailto and tel
        // now take the no-handler path, whose toast has no trailing period.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "mailto:help@example.com");
        client.shouldOverrideUrlLoading(web, "tel:10086");
        // The toast on this path is posted to the main looper, so the looper is idled before
        // reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("没有找到可用的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webJsBridgeCallsAPageMakes() {
        WebJsBridge bridge = new WebJsBridge(activity, new WebView(activity));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyText trims its input and ignores an empty string, so the clipboard keeps the trimmed
        // first value.
        bridge.copyText(" QQ123 ");
        bridge.copyText("");
        assertEquals("QQ123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // isAppInstalled answers 1 or 0 rather than a boolean; the test app's own package counts
        // as installed.
        assertEquals(1, bridge.isAppInstalled(activity.getPackageName()));
        assertEquals(0, bridge.isAppInstalled("com.tencent.mm"));
        bridge.openPhone("10086");
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // With unresolved starts now throwing, the test passes only if openMail and openPhone keep
        // the exception from escaping.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openMail("help@example.com");
        bridge.openPhone("10086");
    }

    @Test
    public void aSecondPayWhileOneIsUnderWayIsRefused() throws Exception {
        init(APPKEY);
        Result first = new Result();
        Result second = new Result();
        FTGameSDK.getInstance().pay(activity, payInfo(), first);
        // The second call comes before the first one finishes and is refused at once with 203,
        // which is checked without waiting.
        FTGameSDK.getInstance().pay(activity, payInfo(), second);
        assertEquals(203, (int) second.code);
        // The first pay is still awaited so that it completes before the test ends.
        await(first::done);
    }

    @Test
    public void anOrderRequestThatFailsFailsThePay() throws Exception {
        // An empty body on the order path makes the order request fail, which must fail the pay.
        server.gateway.put("/ft/order", "");
        init(APPKEY);
        Result pay = new Result();
        FTGameSDK.getInstance().pay(activity, payInfo(), pay);
        await(pay::done);
        assertEquals(203, (int) pay.code);
    }

    @Test
    public void aLoginTheFTServerRefusesFailsWith203() throws Exception {
        // A wrong key makes the server reject the login sign, and its message "wrong sign" comes
        // back unchanged with 203.
        init("not-the-app-key");
        Result login = new Result();
        FTGameSDK.getInstance().login(activity, login);
        await(login::done);
        assertEquals(203, (int) login.code);
        assertEquals("wrong sign", login.msg);
    }
}
