package com.teldetro.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubs.GameServer;

/**
 * Starts the game server stand-in once, points the JVM's HTTP proxy at it, and initialises the
 * SDK on a fresh activity before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static GameServer server;
    private static int counter = 0;
    protected Activity activity;

    @Before
    public void setUpSdk() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NofAppInfo info = new NofAppInfo();
        info.setCtx(activity);
        info.setAppId("1");
        info.setAppKey("key");
        NofControlCenter.getInstance().inital(info);
        NofLoginControl.getInstance().init(activity);
    }

    /** A name no earlier test used: accounts live as long as the stand-in. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + (counter++);
    }

    /** A phone number no earlier test used (the stand-in allows 3 codes a day per phone). */
    protected static String uniquePhone() {
        return "13" + String.format("%09d", (System.nanoTime() / 1000 + counter++) % 1000000000L);
    }

    protected static RegisterModel register(String account, String password) throws Exception {
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("appid", NofBaseInfo.gAppId);
        return new LoginService().register(account, password, ext);
    }

    /** Runs the main looper until the condition holds (background requests finish meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
