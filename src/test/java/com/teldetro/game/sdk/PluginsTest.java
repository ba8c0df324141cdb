/*
 * Checks how TanwanPay and TanwanAnalytics pick a plugin class from application meta-data. meta
 * writes the entry into Robolectric's package record, each init reads it, and RecPay and
 * RecAnalytics keep whatever reaches them in static fields. The tests expect a missing or
 * unloadable pay class to leave a default that reports support for an arbitrary method name. They
 * expect an analytics plugin to be used only after init re-reads the entry. A class of the wrong
 * type must make init throw ClassCastException.
 */
package com.teldetro.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.game.sdk.plugin.TanwanPay;
import com.teldetro.gamesdk.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PluginsTest extends SdkTestBase {

    /** Sets (or with null removes) an application meta-data entry as a game's manifest would. */
    public static void meta(Activity activity, String key, String value) {
        // The mutable package record is edited in place, so later meta-data lookups in the same
        // test see the change. metaData may be null, which is why a Bundle is created below.
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (value == null) {
            info.metaData.remove(key);
        } else {
            info.metaData.putString(key, value);
        }
    }

    public static class RecPay implements NofPay {
        /**
         * Static because the test never holds the instance that init builds from the class name.
         * Tests reset it to null before acting.
         */
        static NofPayParams paid;

        public void pay(NofPayParams payParams) {
            paid = payParams;
        }

        public boolean isSupportMethod(String methodName) {
            return "pay".equals(methodName);
        }
    }

    @Test
    public void payFallsBackToDefaultOrReachesConfiguredPlugin() {
        NofPayParams params = new NofPayParams();
        RecPay.paid = null;
        TanwanPay.getInstance().init();
        // With no NOF_PLUGIN_PAY entry, isSupport is expected to return true for any name, and pay
        // must not reach RecPay.
        assertTrue(TanwanPay.getInstance().isSupport("anything"));
        TanwanPay.getInstance().pay(params);
        assertNull(RecPay.paid);

        // init has to run again after the meta-data changes. RecPay supports only "pay", so
        // isSupport("anything") turns false and pay hands over the very same params object.
        meta(activity, "NOF_PLUGIN_PAY", RecPay.class.getName());
        TanwanPay.getInstance().init();
        assertFalse(TanwanPay.getInstance().isSupport("anything"));
        TanwanPay.getInstance().pay(params);
        assertSame(params, RecPay.paid);
    }

    @Test
    public void analyticsReachesConfiguredPluginOnlyAfterInit() throws Exception {
        TanwanAnalytics analytics = TanwanAnalytics.getInstance();
        analytics.init();
        // calls is static and shared across tests, so it is cleared here. The entry is written
        // after init, so the "before" event must not appear in the list checked below.
        RecAnalytics.calls.clear();
        meta(activity, "NOF_PLUGIN_ANALYTICS", RecAnalytics.class.getName());
        analytics.onEvent(activity, "before");
        assertFalse(analytics.isSupport("onEvent"));

        analytics.init();
        assertTrue(analytics.isSupport("onEvent"));
        analytics.onEvent(activity, "ev1");
        analytics.login("u1");
        analytics.pay(6.5, 2);
        // Each recorded call is a single string built by concatenation. A double such as 6.5
        // prints as "6.5" and a boolean as "true", giving the exact expected list.
        analytics.purchaseEvent(activity, "p1", "gold", 6.5, true, 3, "CNY", 4);
        assertEquals("[onEvent ev1, login u1, pay 6.5 2, purchase p1 gold 6.5 true 3 CNY 4]",
                RecAnalytics.calls.toString());
    }

    @Test
    public void wrongOrMissingPluginClasses() {
        // RecPay implements NofPay, not NofAnalytics, so init is expected to fail the cast rather
        // than ignore the entry. An unknown class name instead leaves analytics without a plugin,
        // while pay keeps its default that supports everything.
        meta(activity, "NOF_PLUGIN_ANALYTICS", RecPay.class.getName());
        try {
            TanwanAnalytics.getInstance().init();
            fail("a pay class as analytics plugin must fail the cast");
        } catch (ClassCastException expected) {
        }
        meta(activity, "NOF_PLUGIN_ANALYTICS", "com.example.NoSuchPlugin");
        TanwanAnalytics.getInstance().init();
        assertFalse(TanwanAnalytics.getInstance().isSupport("onEvent"));

        meta(activity, "NOF_PLUGIN_PAY", "com.example.NoSuchPlugin");
        TanwanPay.getInstance().init();
        assertTrue(TanwanPay.getInstance().isSupport("anything"));
    }

    /**
     * isSupportMethod returns true for every name. Only onEvent, login, pay and purchaseEvent are
     * recorded; every other callback does nothing.
     */
    public static class RecAnalytics implements NofAnalytics {
        static final List<String> calls = new ArrayList<String>();

        public boolean isSupportMethod(String methodName) {
            return true;
        }

        public void onEvent(Context context, String eventId) {
            calls.add("onEvent " + eventId);
        }

        public void login(String u) {
            calls.add("login " + u);
        }

        public void pay(double cash, int source) {
            calls.add("pay " + cash + " " + source);
        }

        public void purchaseEvent(Context context, String productId, String productName, double payAmount,
                                  boolean isSuccess, int payType, String currencyType, int quantity) {
            calls.add("purchase " + productId + " " + productName + " " + payAmount + " " + isSuccess
                    + " " + payType + " " + currencyType + " " + quantity);
        }

        public void startLevel(String level) { }
        public void failLevel(String level) { }
        public void finishLevel(String level) { }
        public void startTask(String task, String extra) { }
        public void failTask(String task) { }
        public void finishTask(String task) { }
        public void buy(String item, int number, double price) { }
        public void use(String item, int number, double price) { }
        public void bonus(String item, int number, double price, int source) { }
        public void logout() { }
        public void levelup(int level) { }
        public void onResume(Context context) { }
        public void onPause(Context context) { }
        public void loginEvent(Context context, String userName, boolean isSuccess) { }
        public void registerEvent(Context context, String userName, boolean isSuccess) { }
    }
}
