/*
 * Runs the example end to end under Robolectric. It starts a local GameServer and routes HTTP
 * through it using the JVM proxy properties. It registers an account with a direct form POST, then
 * builds ExampleGameActivity, fills the singleton login dialog's fields and clicks login. Finally
 * it polls until the control center reports a user id, idling the main looper between sleeps so
 * that callbacks posted there can run.
 */
package com.teldetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.utils.NofUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.GameServer;

/**
 * Starts the example game under Robolectric against the game server stand-in, registers an
 * account there, types it into the SDK's login dialog and presses login (README's "Example").
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(0);
        // With these properties set, plain http connections go to the local server, so the
        // api.gamesdk.example host never needs to resolve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        HttpURLConnection reg = (HttpURLConnection) new URL("http://api.gamesdk.example/user/sdk_passport.php").openConnection();
        reg.setDoOutput(true);
        try (OutputStream out = reg.getOutputStream()) {
            out.write("do=reg&uname=example01&pwd=abc123&appid=1".getBytes("UTF-8"));
        }
        System.out.println("stand-in account: " + new String(reg.getInputStream().readAllBytes(), "UTF-8"));

        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        NofLoginDialog dialog = NofLoginDialog.getInstance();
        ((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"))).setText("example01");
        ((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"))).setText("abc123");
        dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
        // Each of the 500 rounds sleeps 20 ms, capping the wait at about 10 s. The loop exits
        // early once getUserID returns non-null.
        for (int i = 0; i < 500 && NofControlCenter.getInstance().getUserID() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
