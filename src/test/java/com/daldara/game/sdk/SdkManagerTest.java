/*
 * Tests SdkManager.defaultSDK() as it is wired at application start, along with its init and login
 * failures. The DaldaRaSdkSetting is built in setUp from GameHarness's app id and key. The init
 * helper runs initSDK and returns the callback code: 101 on success, 103 when the assets lack
 * key_bean.json. Every login failure is expected as code 211, whether token verification is
 * refused or the server answers with an error page, an empty body or error JSON.
 */
package com.daldara.game.sdk;

import static com.standin.GameHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import com.daldara.game.sdk.platform.simo.ChannelApplication;
import com.daldara.game.sdk.platform.simo.SiMoSdkImpl;
import com.standin.BackendServer;
import com.standin.GameHarness;
import com.standin.GameHarness.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The start of the SDK (ChannelApplication joins SiMoSdkImpl to SdkManager) and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    private DaldaRaSdkSetting setting;
    private BackendServer server;

    /** An Activity whose assets lack key_bean.json. */
    public static class NoKeyActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = GameHarness.server();
        setting = new DaldaRaSdkSetting();
        setting.setAppid(GameHarness.APPID);
        setting.setAppkey(GameHarness.APPKEY);
    }

    private int init(Activity activity) throws Exception {
        Result init = new Result();
        SdkManager.defaultSDK().initSDK(activity, setting, init);
        await(init::done);
        return init.code;
    }

    @Test
    public void theApplicationRegistersThePlatformThatInitReaches() throws Exception {
        // getApplication() returns the app Robolectric built, so being a ChannelApplication shows
        // that its startup wiring ran before init.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChannelApplication);
        assertEquals(101, init(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void initWithNoAppkeyInKeyBeanFails() throws Exception {
        assertEquals(103, init(Robolectric.buildActivity(NoKeyActivity.class).setup().get()));
    }

    @Test
    public void aTokenVerifyRefusedForAWrongSignFailsTheLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(activity);
        // SiMoSdkImpl signs with a key the SIM server does not hold for the app; the FT and SIM layers keep theirs.
        Field platform = SdkManager.class.getDeclaredField("platform");
        Field appkey = SiMoSdkImpl.class.getDeclaredField("appkey");
        // setAccessible lets the test overwrite the private appkey of the exact SiMoSdkImpl
        // instance that SdkManager holds.
        platform.setAccessible(true);
        appkey.setAccessible(true);
        appkey.set(platform.get(SdkManager.defaultSDK()), "not-the-app-key");
        Result login = new Result();
        SdkManager.defaultSDK().login(activity, login);
        await(login::done);
        // Code 211 with this message is how a refused token verification reaches the game.
        assertEquals(211, (int) login.code);
        assertEquals("登陆失败 验证失败", login.msg);
    }

    @Test
    public void aLoginWhoseSIMAnswerFailsReportsTheFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(activity);
        String page = "<html><body>502 Bad Gateway</body></html>";
        // Each pair is a gateway path and the body served for it: an HTML error page for token
        // verify, then for auth info an empty body, an error JSON and the same HTML page.
        String[][] answers = {{"/user/v1/token/verify", page}, {"/v1/auth/info", ""},
                {"/v1/auth/info", "{\"code\":\"502\",\"msg\":\"bad gateway\"}"}, {"/v1/auth/info", page}};
        for (String[] answer : answers) {
            // Cleared each round so that only one path is overridden at a time.
            server.gateway.clear();
            server.gateway.put(answer[0], answer[1]);
            Result login = new Result();
            SdkManager.defaultSDK().login(activity, login);
            await(login::done);
            // The assertion message names the path and body, so a failing round can be identified.
            assertEquals(answer[0] + " " + answer[1], 211, (int) login.code);
        }
    }
}
