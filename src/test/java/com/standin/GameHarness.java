package com.standin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aldavio.sdk.msdk.SIMGameSDK;
import com.aldavio.sdk.msdk.api.callback.SIMResultListener;
import com.belvazo.auth.AuthConfigCache;
import com.belvazo.auth.AuthManager;
import com.belvazo.auth.ChannelAuthDialog;
import com.belvazo.auth.PayAddictionCache;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.RequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.HuanJuYou;
import com.daldara.game.sdk.SDKCallBackListener;
import com.ft.sdk.msdk.api.callback.FTResultListener;
import com.hongtu.sdk.HTFactory;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests and the example share: the back-end stand-in, a reset of the SDK singletons, waiting on the main looper. */
public class GameHarness {
    public static final String APPID = "9001", APPKEY = "7d5901f5c1f632c5";
    public static final String ADULT_ID = "110101199001011234", MINOR_ID = "11010120150101123X";
    /**
     * Shared by every test in the JVM; null until the first server() call.
     */
    private static BackendServer server;

    /** Starts the stand-in once, points the settings at it and resets what the SDK singletons kept from another test. */
    public static BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.startForSdk(APPID, APPKEY);
        }
        // Puts back the pay route and the minor play limit (5400 s), and drops any failing-gateway
        // paths an earlier test set.
        server.ftPayRoute = "0";
        server.minorLimit = 5400;
        server.gateway.clear();
        // Without these resets, a new HuanJuYou would pick up the previous test's instance, auth
        // flags, cached configs, HT pay answer and token. AuthManager's instance field is private,
        // so it is cleared through reflection.
        SIMGameSDK.instance = null;
        java.lang.reflect.Field auth = AuthManager.class.getDeclaredField("mInstance");
        auth.setAccessible(true);
        auth.set(null, null);
        AuthConfigCache.clearAuthConfig();
        AuthConfigCache.setIsAuth(false);
        PayAddictionCache.clearPayAddictionConfig();
        HTFactory.setPayForTest(false);
        RequestManager.token = null;
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of wall-clock time; fail throws, so the loop cannot spin forever.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** A game whose init has answered. */
    public static HuanJuYou game(Activity activity) throws InterruptedException {
        InitBean init = new InitBean();
        init.appid = APPID;
        init.appkey = APPKEY;
        init.landScape = 1;
        Result result = new Result();
        HuanJuYou game = new HuanJuYou(activity, init, result);
        await(result::done);
        // The message is the Result's text, so a failed init shows its code and msg.
        assertNotNull(result.toString(), result.bundle);
        return game;
    }

    /** A game with a player logged in and, when idcard is given, real-named through the auth page. */
    public static HuanJuYou player(Activity activity, String idcard) throws Exception {
        HuanJuYou game = game(activity);
        Result login = new Result();
        game.login(activity, login);
        // Waits for the login callback and for the auth dialog as well, because real-naming goes
        // through that dialog's bridge.
        await(() -> login.done() && authBridge() != null);
        if (idcard != null) {
            // Sends the same form the auth page's script posts, using the token the SDK stored. It
            // then calls onResult('0','ok'), as the page does on state 1.
            post("/belvazo/auth/submit", "token=" + RequestManager.token + "&name=Li&idcard=" + idcard);
            authBridge().onResult("0", "ok");
            // Returns only once the SDK has marked the player as real-named.
            await(AuthConfigCache::getIsAuth);
        }
        return game;
    }

    /** The JavaScript bridge of the newest auth dialog that is showing, or null. */
    public static ChannelAuthDialog.JsBridge authBridge() {
        // Dialogs that were dismissed stay in the shown list, so isShowing filters them out. Only
        // a dialog whose content view starts with a WebView counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (dialog.isShowing() && view instanceof WebView) {
                // "belvazo" is the name the auth page's script uses (window.belvazo).
                return (ChannelAuthDialog.JsBridge) shadowOf((WebView) view).getJavascriptInterface("belvazo");
            }
        }
        return null;
    }

    /**
     * Returns true if any Robolectric log message contains text as a substring, for example the HT
     * stub's "buy" line.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** Every SDK layer's listener in one: keeps the last answer. */
    public static class Result implements SQResultListener, SIMResultListener, FTResultListener, SDKCallBackListener {
        public Bundle bundle;
        public Integer code;
        public String msg;
        public int calls;

        public boolean done() {
            return calls > 0;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
            calls++;
        }

        @Override
        public void onFailture(int code, String msg) {
            // Each layer's failure callback goes through onFail, so every failure counts once.
            onFail(code, msg);
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            calls++;
        }

        @Override
        public void callBack(int code, String msg) {
            onFail(code, msg);
        }

        @Override
        public String toString() {
            // Shows the success whenever a bundle was kept, even if a failure came as well.
            return bundle != null ? "onSuccess " + bundle : "code " + code + " " + msg;
        }
    }
}
