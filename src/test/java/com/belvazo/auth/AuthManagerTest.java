/*
 * Tests AuthManager's real-name dialog and the recurring anti-addiction task against the
 * BackendServer returned by GameHarness. setUp grants the overlay permission so dialogs can show.
 * The recurring task is observed as work pending on the main looper: a non-zero next scheduled
 * time means a tick is queued, and Duration.ZERO means none.
 */
package com.belvazo.auth;

import static com.standin.GameHarness.ADULT_ID;
import static com.standin.GameHarness.MINOR_ID;
import static com.standin.GameHarness.authBridge;
import static com.standin.GameHarness.await;
import static com.standin.GameHarness.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvazo.msdk.api.RequestManager;
import com.standin.BackendServer;
import com.standin.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** AuthManager's real-name dialog and the anti-addiction ticks, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameHarness.server();
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void authSuccessMarksTheUserAndStartsTheAntiAddictionTicks() throws Exception {
        // Setting the minor limit to one reporting interval makes the very first play-time report
        // already exceed it.
        server.minorLimit = server.interval;
        player(activity, MINOR_ID);
        assertTrue(AuthConfigCache.getIsAuth());
        // the first play-time report of a minor past the limit pops the notice
        await(() -> authBridge() != null);
    }

    @Test
    public void aReportWithNeedStopUnregistersTheTicks() throws Exception {
        // A null ID gives a player without real-name data. The bridge answer "1"/"later" closes
        // the dialog, and idling the looper lets its callbacks schedule the ticks that the next
        // assertion expects.
        player(activity, null);
        authBridge().onResult("1", "later");
        ShadowLooper.idleMainLooper();
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Submitting an adult ID for the current RequestManager.token should make a later report
        // carry the stop flag, after which no task remains queued.
        GameHarness.post("/belvazo/auth/submit", "token=" + RequestManager.token + "&name=Li&idcard=" + ADULT_ID);
        await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO));
    }

    @Test
    public void aSecondAuthDialogWhileOneIsOpenIsIgnored() throws Exception {
        // One counter per callback: index 0 for the first dialog, index 1 for the second.
        final int[] closed = new int[2];
        AuthManager manager = AuthManager.getInstance(activity);
        manager.showAuthDialog(server.url() + "/a", false, callback(closed, 0));
        manager.showAuthDialog(server.url() + "/b", false, callback(closed, 1));
        // The second request must not open another dialog while the first is showing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        authBridge().onResult("0", "ok");
        ShadowLooper.idleMainLooper();
        // Only the first callback runs; the ignored request never gets onSuccess or onFailure.
        assertEquals(1, closed[0]);
        assertEquals(0, closed[1]);
    }

    /**
     * Both outcomes increment the same slot, so the counts show whether a callback ran, not which
     * one.
     */
    private static AuthManager.AuthCallback callback(final int[] closed, final int index) {
        return new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                closed[index]++;
            }

            @Override
            public void onFailure() {
                closed[index]++;
            }
        };
    }
}
