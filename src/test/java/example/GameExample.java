package example;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.HuanJuYou;
import com.standin.BackendServer;
import com.standin.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;

/**
 * The example: a game's part. With the back-end stand-in started and the settings pointed at it, a plain Activity
 * creates HuanJuYou and runs init, login (the player real-names on the auth page), a role report, pay and logout,
 * printing each callback. Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        BackendServer server = GameHarness.server();
        System.out.println("back-end stand-in at " + server.url());
        // Settings.canDrawOverlays answers true for the rest of this run.
        ShadowSettings.setCanDrawOverlays(true);
        // setup() takes the Activity through create, start and resume, so the SDK's dialogs can be
        // shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InitBean init = new InitBean();
        init.appid = GameHarness.APPID;
        init.appkey = GameHarness.APPKEY;
        init.landScape = 1;
        GameHarness.Result initResult = new GameHarness.Result();
        HuanJuYou game = new HuanJuYou(activity, init, initResult);
        game.setBack2GameListener(print("back to game"));
        GameHarness.await(initResult::done);
        System.out.println("init: " + initResult);

        GameHarness.Result login = new GameHarness.Result();
        game.login(activity, login);
        // The auth dialog must be showing too, because the next step calls its bridge.
        GameHarness.await(() -> login.done() && GameHarness.authBridge() != null);
        System.out.println("login: " + login);
        // the player's part on the auth page: real-names, and the page reports success
        GameHarness.post("/belvazo/auth/submit", "token=" + login.bundle.getString("token") + "&name=Li&idcard=" + GameHarness.ADULT_ID);
        GameHarness.authBridge().onResult("0", "ok");

        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "Archer");
        role.put("roleLevel", "12");
        role.put("serverId", "s1");
        role.put("serverName", "East");
        game.creatRoleInfo(role);
        // Runs only what is already posted to the main looper; it does not wait for any network
        // answer.
        ShadowLooper.idleMainLooper();
        System.out.println("role report: sent to the channel");

        GameHarness.Result pay = new GameHarness.Result();
        game.pay(activity, "game-order-1", "60 gems", "gems", "s1", "East", "ext", "r1", "Archer", 12, 6f, 10, pay);
        // Ends on the first answer, whether it succeeded or failed.
        GameHarness.await(pay::done);
        System.out.println("pay: " + pay);

        game.logout(activity, print("logout"));
        // A single idle with no await, so the printed line describes the hand-off rather than a
        // received callback.
        ShadowLooper.idleMainLooper();
        System.out.println("logout: handed to SdkManager.exitGame with keyCode 0, which the channel leaves alone");
    }

    /**
     * call only labels the printed lines; the listener does nothing else.
     */
    private static SQResultListener print(final String call) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.out.println(call + ": onSuccess " + bundle);
            }

            @Override
            public void onFailture(int code, String msg) {
                System.out.println(call + ": onFailture " + code + " " + msg);
            }
        };
    }
}
