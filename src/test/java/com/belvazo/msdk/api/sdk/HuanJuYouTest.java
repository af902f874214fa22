/*
 * Drives HuanJuYou the way a game would: init, login, account change, pay, role reports, exit,
 * logout and resume. Results are checked through Result callbacks and through the log lines that
 * GameHarness.logged() searches. The login and pay helpers each make one call and wait for its
 * callback. pay always sends the same fixed order, so only the player and server state change the
 * outcome.
 */
package com.belvazo.msdk.api.sdk;

import static com.standin.GameHarness.ADULT_ID;
import static com.standin.GameHarness.MINOR_ID;
import static com.standin.GameHarness.authBridge;
import static com.standin.GameHarness.await;
import static com.standin.GameHarness.game;
import static com.standin.GameHarness.logged;
import static com.standin.GameHarness.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.belvazo.auth.AuthConfigCache;
import com.belvazo.msdk.api.RequestManager;
import com.belvazo.msdk.api.InitBean;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkManagerTest;
import com.hongtu.sdk.HTFactory;
import com.standin.GameHarness;
import com.standin.GameHarness.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.security.Permission;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The game's jobs, through HuanJuYou down every layer to the HT stand-in and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuanJuYouTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameHarness.server();
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Result login(HuanJuYou game) throws Exception {
        Result login = new Result();
        game.login(activity, login);
        await(login::done);
        return login;
    }

    private Result pay(HuanJuYou game) throws Exception {
        Result pay = new Result();
        // The arguments are fixed, so every pay in this class places the same order.
        game.pay(activity, "d1", "60 gems", "gems", "s1", "East", "x", "r1", "Archer", 12, 6f, 10, pay);
        await(pay::done);
        return pay;
    }

    /**
     * Builds the map that submitRoleInfo and creatRoleInfo take. roleCTime varies so a test can
     * contrast a numeric value with a non-numeric one.
     */
    private static HashMap<String, String> role(String roleId, String roleCTime) {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", roleId);
        role.put("roleLevel", "12");
        role.put("serverId", "s1");
        role.put("roleCTime", roleCTime);
        return role;
    }

    @Test
    public void initAsksForTheOverlayPermissionWhenItIsMissing() throws Exception {
        // Overridden after setUp, so init finds the permission missing and shows its alert dialog.
        ShadowSettings.setCanDrawOverlays(false);
        game(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void initFailureReachesTheGameOnce() throws Exception {
        // NoKeyActivity has no key_bean.json in its assets, so init finds no appkey and fails with
        // 103.
        Activity noKey = Robolectric.buildActivity(SdkManagerTest.NoKeyActivity.class).setup().get();
        Result init = new Result();
        new HuanJuYou(noKey, new InitBean(), init);
        await(init::done);
        // Idling two more seconds gives any delayed or repeated callback time to arrive, so calls
        // == 1 shows the failure is delivered once.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, init.calls);
        assertEquals(103, (int) init.code);
    }

    @Test
    public void loginGivesTheVerifiedUserAndFetchesTheAuthConfig() throws Exception {
        Result login = login(game(activity));
        assertEquals(RequestManager.token, login.bundle.getString("token"));
        assertTrue(login.bundle.getString("uid").startsWith("ht"));
        // The auth config is fetched after the login callback returns, so the test awaits it
        // rather than asserting it at once.
        await(AuthConfigCache::needAuth);
    }

    @Test
    public void changeAccountLogsInAnotherChannelUser() throws Exception {
        HuanJuYou game = game(activity);
        Result first = login(game);
        Result second = new Result();
        game.changeAccount(activity, second);
        await(second::done);
        assertNotEquals(first.bundle.getString("uid"), second.bundle.getString("uid"));
    }

    @Test
    public void payReachesTheChannelWhichAnswersUnpaidUnlessSetToPay() throws Exception {
        HuanJuYou game = player(activity, ADULT_ID);
        // Unless setPayForTest is on, the channel answers unpaid, which surfaces as code 222.
        assertEquals(222, (int) pay(game).code);
        HTFactory.setPayForTest(true);
        assertNotNull(pay(game).bundle);
    }

    @Test
    public void roleReportsReachTheChannelAndKeepTheRoleIdForPay() throws Exception {
        HuanJuYou game = player(activity, ADULT_ID);
        game.submitRoleInfo(role("r8", "yesterday"));
        // Only the create report, whose roleCTime is numeric, is expected in the log as type 102.
        // The submit report with "yesterday" must not appear at all.
        game.creatRoleInfo(role("r7", "1700000000"));
        await(() -> logged("upload type=102 level=12 id=r7"));
        assertFalse(logged("id=r8"));
        // The pay arguments carry r1, yet the log must show player=r7, the role from the last
        // accepted report.
        pay(game);
        assertTrue(logged("player=r7"));
    }

    @Test
    public void backKeyRunsTheChannelExitAndFinishes() throws Exception {
        game(activity);
        // This manager throws on exit, so a System.exit call becomes a catchable exception.
        // checkPermission is left empty so that installing the manager and every other check still
        // pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // Either path is accepted: the exit flow may only finish the activity, or it may reach
        // System.exit(0), which arrives here as the SecurityException.
        try {
            SdkManager.defaultSDK().exitGame(activity, KeyEvent.KEYCODE_BACK, null, new Result());
            await(activity::isFinishing);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally so that later tests run without the manager.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelLogoutReachesBack2GameListener() throws Exception {
        HuanJuYou game = game(activity);
        login(game);
        Result back = new Result();
        game.setBack2GameListener(back);
        // Simulates the channel reporting a logout, which should reach the listener registered
        // just before.
        HTFactory.fireSdkLogout();
        await(back::done);
        assertNotNull(back.bundle);
    }

    @Test
    public void onResumeIsHandedDownToTheChannel() throws Exception {
        game(activity).onResume();
        // This log line shows that the call was passed down to the SIM layer.
        assertTrue(logged("SIM --> onResume"));
    }

    @Test
    public void payWithoutRealNameIsRefusedWhenRechargeIsNotAllowed() throws Exception {
        HuanJuYou game = player(activity, null);
        // Closes the first dialog, opened for the unverified player, without verifying.
        authBridge().onResult("1", "later");
        ShadowLooper.idleMainLooper();
        Result pay = new Result();
        game.pay(activity, "d1", "60 gems", "gems", "s1", "East", "x", "r1", "Archer", 12, 6f, 10, pay);
        // Paying while unverified opens the auth dialog again, so the test waits for it before
        // answering.
        await(() -> authBridge() != null);
        authBridge().onResult("1", "later");
        await(pay::done);
        assertEquals("未实名认证", pay.msg);
    }

    @Test
    public void payOfAMinorIsRefusedWithTheAddictionToast() throws Exception {
        Result pay = pay(player(activity, MINOR_ID));
        // A minor gets code -1 together with the anti-addiction message instead of a payment.
        assertEquals(-1, (int) pay.code);
        assertEquals("根据国家规定，未成年人不能充值", pay.msg);
    }
}
