/*
 * Exercises three platform features through Robolectric shadows on top of the SdkTestBase setup:
 * WechatUtil's registration and login gating, NofCreatePackage copying its bundled asset into the
 * files directory, and the NofDeeplinkFloat button's show, hide, click and drag handling.
 * Installed packages are faked through the shadow package manager. Manifest values are changed
 * through the meta helper before each init call, so each assertion depends on what was set just
 * before it. The deeplink test also waits on the GameServer for the background report that its
 * click sends.
 */
package com.teldetro.gamesdk;

import static com.teldetro.game.sdk.PluginsTest.meta;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.createpackage.NofCreatePackage;
import com.teldetro.gamesdk.deeplink.floatlink.NofDeeplinkFloat;
import com.teldetro.gamesdk.plugins.WechatUtil;
import com.teldetro.gamesdk.utils.NofUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class WechatPackageFloatTest extends SdkTestBase {

    /**
     * Fakes an installed package through the shadow package manager; a null signature leaves the
     * signatures array null instead of wrapping it in an array.
     */
    private void install(String pkg, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = sig == null ? null : new Signature[]{sig};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Checks that WechatUtil.init sends the WeChat registration broadcast when a WeChat id is
     * configured, that login toasts once WeChat is gone, and that runs with NOF_PLATFORM set or
     * with no WeChat id produce no toast.
     */
    @Test
    public void wechatRegistersOffTheNofPlatformOnly() throws Exception {
        // a WeChat carrying the signature the OpenSDK checks, so that registerApp sends its broadcast
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The constant is read by reflection so that the fake package carries exactly the
        // signature the OpenSDK compares against.
        f.setAccessible(true);
        install("com.tencent.mm", new Signature((String) f.get(null)));
        meta(activity, "NOF_WECHAT_ID", "wx0123456789");
        WechatUtil.init(activity);
        // The registration is taken as the latest broadcast sent on the application, so any
        // broadcasts sent earlier do not affect the check.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent reg = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", reg.getAction());
        // The appid query parameter must carry the NOF_WECHAT_ID value passed to meta above, which
        // shows that init picked it up.
        assertEquals("weixin://registerapp?appid=wx0123456789", reg.getStringExtra("_mmessage_content"));

        // WeChat is removed after init, so login has to notice the missing app at the time of the
        // call.
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        WechatUtil.login();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        // The toasts are cleared first so that the final assertNull covers both logins below;
        // neither the NOF_PLATFORM run nor the run without a WeChat id may toast.
        ShadowToast.reset();
        meta(activity, "NOF_PLATFORM", "1");
        WechatUtil.init(activity);
        WechatUtil.login();
        meta(activity, "NOF_PLATFORM", null);
        meta(activity, "NOF_WECHAT_ID", null);
        WechatUtil.init(activity);
        WechatUtil.login();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that createPackage overwrites an existing WXPayEntryActivity.java in the files
     * directory with the bytes of the WXPayEntryActivity.txt asset, and that it writes nothing
     * when that asset is absent.
     */
    @Test
    public void createPackageReplacesFileWithAsset() throws Exception {
        File out = new File(activity.getFilesDir(), "WXPayEntryActivity.java");
        // Stale content is written first, so matching bytes afterwards prove the file was replaced
        // rather than skipped or appended to.
        Files.write(out.toPath(), "old file".getBytes());
        NofCreatePackage.getInstance().createPackage(activity);
        InputStream in = activity.getAssets().open("WXPayEntryActivity.txt");
        // available() is taken as the full asset length; the read-count assertion confirms that a
        // single read returned all of it.
        byte[] asset = new byte[in.available()];
        assertEquals(asset.length, in.read(asset));
        assertArrayEquals(asset, Files.readAllBytes(out.toPath()));
        assertTrue(new String(asset, "UTF-8").contains("implements IWXAPIEventHandler"));

        Activity bare = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        // The output is deleted first, so its absence afterwards shows that nothing was written
        // for a game lacking the asset.
        out.delete();
        NofCreatePackage.getInstance().createPackage(bare); // a game without the asset
        assertFalse(out.exists());
    }

    /** A game whose package lacks the WXPayEntryActivity.txt asset. */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system resources' AssetManager does not hold the game's assets, so this activity
            // behaves like a game that never bundled the file.
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * Walks the deeplink float through hide and show, a click with no news app, a click with it
     * installed, and a drag toward the right edge.
     */
    @Test
    public void deeplinkFloatShowsHidesOpensNewsAndSnaps() throws Exception {
        // The float is a singleton, so state left by one call, such as being dismissed for good,
        // carries into later calls until createFloat runs again.
        NofDeeplinkFloat link = NofDeeplinkFloat.getInstance();
        link.createFloat(activity);
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View button = pop.getContentView().findViewById(NofUtils.addRInfo("id", "jyw_deeplink_IB"));
        assertTrue(pop.isShowing());
        link.hideLinkFloat();
        assertEquals(View.INVISIBLE, button.getVisibility());
        link.showLinkFloat();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();                      // no news app: the float goes away for good
        assertFalse(pop.isShowing());
        // Once dismissed, the float no longer has showLinkFloat restore the button; it stays
        // INVISIBLE from the hide call.
        link.hideLinkFloat();
        link.showLinkFloat();
        assertEquals(View.INVISIBLE, button.getVisibility());

        install("com.tencent.news", null);
        // A fresh agent id lets the wait below tell this click's zht_update report apart from any
        // earlier one on the long-lived server.
        final String agent = unique("ag");
        meta(activity, "NOF_AGENT_ID", agent);
        link.createFloat(activity);
        pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        button = pop.getContentView().findViewById(NofUtils.addRInfo("id", "jyw_deeplink_IB"));
        button.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("qqnews://"));
        // The report is sent in the background, so the main looper is pumped until the server has
        // seen a zht_update carrying this agent id.
        waitFor(() -> {
            Map<String, String> req = server.lastRequest("zht_update");
            return req != null && agent.equals(req.get("agent_id"));
        });
        // The appid 1 is the id SdkTestBase passed to NofControlCenter.inital.
        assertEquals("1", server.lastRequest("zht_update").get("appid"));

        // Three quarters of the screen width puts the release point well right of the middle, so
        // after the drag the button must show the right-side drawable.
        int right = (int) NofUtils.getScreenWidth(activity) * 3 / 4;
        long t = SystemClock.uptimeMillis();
        // The drag starts near the left edge at x 10, moves to the right point, and is released
        // there; all events share one timestamp.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, right, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();     // the popup window moves on the next layout pass
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, right, 120, 0));
        assertEquals(NofUtils.addRInfo("drawable", "jyw_deeplink_right"),
                shadowOf(button.getBackground()).getCreatedFromResId());
        // The float is torn down so that its popup does not outlive this test.
        link.destroyLinkFloat();
    }
}
