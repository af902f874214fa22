/*
 * Robolectric tests that initialise SIMGameSDK before each test against GameHarness.server(). They
 * then drive its pay and login with tokens the server never issued, expecting code 203 each time.
 * Every asynchronous call is awaited through Result.done before its fields are checked.
 */
package com.aldavio.sdk.msdk;

import static com.standin.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.aldavio.sdk.msdk.api.gamesdk.FTSDK;
import com.aldavio.sdk.msdk.model.pay.MPayInfo;
import com.standin.GameHarness;
import com.standin.GameHarness.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SIM layer's error paths, through SIMGameSDK as SiMoSdkImpl calls it. */
@RunWith(RobolectricTestRunner.class)
public class SIMGameSDKTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameHarness.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result init = new Result();
        SIMGameSDK.getInstance().initSDK(activity, "5f2c8a61d94b4e07", init);
        await(init::done);
    }

    @Test
    public void anOrderForATokenTheSIMServerDidNotIssueFails() throws Exception {
        MPayInfo info = new MPayInfo();
        // The token text is arbitrary; what matters is that the server never issued it.
        info.setAccess_token("forged");
        info.setDoid("d1");
        Result pay = new Result();
        SIMGameSDK.getInstance().pay(activity, info, pay);
        await(pay::done);
        assertEquals(203, (int) pay.code);
        assertEquals("invalid token", pay.msg);
    }

    @Test
    public void aSIMLoginWithAnUnissuedFTTokenFails() throws Exception {
        Result login = new Result();
        SIMGameSDK.getInstance().login(activity, login);
        await(login::done);
        // The real login must succeed first, so that its bundle can supply cchid and appid for the
        // forged call.
        assertNotNull(login.bundle);
        ((FTSDK) SIMGameSDK.getInstance().getPlatform(activity, null, null))
                .loginToServer(login.bundle.getString("cchid"), login.bundle.getString("appid"), "forged");
        // The same Result receives both callbacks, so calls reaching 2 marks the arrival of the
        // second, failing login.
        await(() -> login.calls == 2);
        assertEquals(203, (int) login.code);
    }
}
