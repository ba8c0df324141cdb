/*
 * Tests two payment paths against the GameServer: NofChangeCenterActivity, which
 * NofControlCenter.pay starts, and the NofPayYybDialog fragment. setUpPay stores fixed params in
 * NofConnectSDK (price 6, product 60钻石, server s1, order cp1) and a listener that appends each pay
 * result to codes. Helpers log in without a dialog, open the pay center by building the started
 * intent, and click views by resource name. The tests check the texts shown, the order request
 * sent, what reaches AlipayStandIn and UnionpayStandIn, and the codes reported for cancel, back,
 * refused orders, network failure and close.
 */
package com.teldetro.gamesdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.activity.NofChangeCenterActivity;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.dialog.NofPayYybDialog;
import stubs.AlipayStandIn;
import stubs.UnionpayStandIn;
import com.teldetro.gamesdk.utils.NofUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PayTest extends SdkTestBase {
    /**
     * Pay results in arrival order. Tests compare the whole list, for example [33] after one
     * cancelled payment.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private String account;
    private NofCallBackListener.OnPayProcessListener listener;

    @Before
    public void setUpPay() {
        NofPayParams params = new NofPayParams();
        params.setPrice(6);
        params.setProductName("60钻石");
        params.setServerId("s1");
        params.setOrderID("cp1");
        NofConnectSDK.getInstance().setPayParams(params);
        listener = new NofCallBackListener.OnPayProcessListener() {
            public void finishPayProcess(int result) {
                codes.add(result);
            }
        };
        NofCallBackListener.mOnPayProcessListener = listener; // the dialog reports to it
    }

    private void login() throws Exception {
        account = unique("pay");
        register(account, "abc123");
        // A return of 1 from startAutoLogin leaves the SDK logged in without showing any dialog.
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, account, "abc123", false));
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(NofUtils.addRInfo("id", id))).getText().toString();
    }

    /**
     * Takes either an Activity or a View, so one helper serves the pay center, the dialog and the
     * web page.
     */
    private static void click(Object root, String id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(NofUtils.addRInfo("id", id))
                : ((View) root).findViewById(NofUtils.addRInfo("id", id));
        v.performClick();
    }

    private Activity openPayCenter() {
        // pay only starts an intent, which Robolectric does not launch. The intent is taken from
        // the shadow and the activity is built from it, then the main looper is idled so that
        // posted UI work runs.
        NofControlCenter.getInstance().pay(activity, listener);
        Activity center = Robolectric.buildActivity(NofChangeCenterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return center;
    }

    private void payWith(Activity center, String kind) throws Exception {
        click(center, kind);
        click(center, "jyw_sure_button");
        // The result arrives after a network round trip, so the helper waits for the first code
        // rather than reading it at once.
        waitFor(() -> !codes.isEmpty());
    }

    @Test
    public void payLoggedOutShowsToast() {
        openPayCenter();
        // Logged out, opening the pay center is expected to show the jyw_no_login string as a
        // toast.
        assertEquals(activity.getString(NofUtils.addRInfo("string", "jyw_no_login")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payCenterAlipayCancelled() throws Exception {
        login();
        Activity center = openPayCenter();
        assertEquals("账号：" + account, text(center, "jyw_pay_fragment_pay_account"));
        assertEquals("游戏：" + CommonFunctionUtils.getAppName(activity), text(center, "jyw_pay_fragment_pay_game"));
        assertEquals("金额：6元", text(center, "jyw_pay_fragment_pay_money"));
        payWith(center, "jyw_alipayButton");
        assertEquals(List.of(33), codes);
        assertTrue(center.isFinishing());
        // The order request carries paycode zhifubao. The string handed to AlipayStandIn must
        // contain the partner, out_trade_no as 1_ followed by the server's order id, and total_fee
        // 6 taken from setUpPay.
        assertEquals("zhifubao", server.lastRequest("get_order").get("paycode"));
        String order = AlipayStandIn.lastOrder;
        assertTrue(order, order.contains("partner=\"2088000000000000\""));
        assertTrue(order, order.contains("out_trade_no=\"1_" + server.lastOrder() + "\""));
        assertTrue(order, order.contains("total_fee=\"6\""));
    }

    @Test
    public void payCenterUnionpayCancelled() throws Exception {
        login();
        payWith(openPayCenter(), "jyw_upmpButton");
        assertEquals(List.of(33), codes);
        // The transaction number passed to UnionpayStandIn must equal the order id the server
        // issued.
        assertEquals(server.lastOrder(), UnionpayStandIn.lastTn);
    }

    @Test
    public void payCenterBackGivesMinus150() throws Exception {
        login();
        Activity center = openPayCenter();
        // Both the title bar's left button and the system back key report -150 and finish the
        // center, so two openings give [-150, -150].
        click(center, "jyw_title_bar_button_left");
        center = openPayCenter();
        center.onBackPressed(); // the system back key
        assertEquals(List.of(-150, -150), codes);
        assertTrue(center.isFinishing());
    }

    @Test
    public void payCenterOrderRefusedGives11() throws Exception {
        login();
        // Price 0 makes the server refuse the order, which the center reports as 11 before
        // finishing.
        NofConnectSDK.getInstance().getPayParams().setPrice(0);
        Activity center = openPayCenter();
        payWith(center, "jyw_alipayButton");
        assertEquals(List.of(11), codes);
        assertTrue(center.isFinishing());
    }

    private NofPayYybDialog showDialog() {
        NofPayYybDialog dialog = new NofPayYybDialog();
        dialog.show(activity.getFragmentManager(), "pay");
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /**
     * Registering a PackageInfo under a package name makes the dialog treat that app as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void dialogNeedsPayApp() {
        NofPayYybDialog dialog = showDialog();
        View root = dialog.getView();
        // The dialog shows the app name, ￥6 and the product name followed by *6. With no pay app
        // installed, both the default choice and tanwan_ll_zfbpay only show a toast: the dialog
        // stays open and no code is reported.
        assertEquals(CommonFunctionUtils.getAppName(activity),
                ((TextView) root.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_name"))).getText().toString());
        assertEquals("￥6", ((TextView) root.findViewById(NofUtils.addRInfo("id", "tanwan_tv_price"))).getText().toString());
        assertEquals("60钻石*6", ((TextView) root.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_hint"))).getText().toString());
        click(root, "tanwan_bt_pay_paybutton");
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        click(root, "tanwan_ll_zfbpay");
        click(root, "tanwan_bt_pay_paybutton");
        assertEquals("您的手机没有安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void dialogWebPay() throws Exception {
        login();
        // With the package installed, the pay button sends a pay request with paycode wap_xw. It
        // then starts NofWebReActivity for a result, passing the server's page URL in pay_url.
        install("com.tencent.mm");
        NofPayYybDialog dialog = showDialog();
        click(dialog.getView(), "tanwan_bt_pay_paybutton");
        ShadowActivity shadow = shadowOf(activity);
        // peek does not consume the entry, so getNextStartedActivityForResult below still returns
        // it.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("wap_xw", server.lastRequest("pay").get("paycode"));
        assertEquals(account, server.lastRequest("pay").get("uname"));
        String url = "http://api.gamesdk.example/pay/web/" + server.lastOrder() + ".html";
        assertEquals(url, started.intent.getStringExtra("pay_url"));
        assertEquals(NofWebReActivity.class.getName(), started.intent.getComponent().getClassName());
        NofWebReActivity web = Robolectric.buildActivity(NofWebReActivity.class, started.intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(NofUtils.addRInfo("id", "jyw_web_recharge"))).getLastLoadedUrl());
        click(web, "jyw_title_bar_button_left");
        // The web activity's result code is fed back to the caller by hand. The dialog is then
        // expected to be removed with no code reported.
        shadow.receiveResult(started.intent, shadowOf(web).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void dialogFailureAndCancel() throws Exception {
        login();
        install("com.tencent.mm");
        NofPayYybDialog dialog = showDialog();
        // Pointing the proxy at a port that was just closed makes the request fail, which is
        // reported as 11. The saved port is restored in finally so that later requests in this
        // test reach the server again.
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            click(dialog.getView(), "tanwan_bt_pay_paybutton");
            waitFor(() -> !codes.isEmpty());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(List.of(11), codes);
        assertFalse(dialog.isAdded());

        NofConnectSDK.getInstance().getPayParams().setPrice(0); // refused: the reply has no order id
        dialog = showDialog();
        click(dialog.getView(), "tanwan_bt_pay_paybutton");
        // A refused order also gives 11 and removes the dialog without finishing the host
        // activity.
        waitFor(() -> codes.size() == 2);
        assertEquals(List.of(11, 11), codes);
        assertFalse(dialog.isAdded());
        assertFalse(activity.isFinishing());

        dialog = showDialog();
        // The close icon and the back key each report 33 and remove the dialog.
        click(dialog.getView(), "tanwan_iv_close_dia");
        dialog = showDialog();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(11, 11, 33, 33), codes);
        assertFalse(dialog.isAdded());
    }
}
