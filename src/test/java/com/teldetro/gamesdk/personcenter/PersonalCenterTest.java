/*
 * Opens the personal center screens as NofChangeCenterActivity instances against the GameServer
 * and checks what their tabs show, how they react to taps, and how they cope with slow or failing
 * requests. Each test logs a fresh account in, stores the tab to show in shared preferences, has
 * NofChangeCenterView start the view, and builds the activity from the intent that call started.
 * Views are found by NofUtils.addRInfo ids under the center's decor view, and waitFor pumps the
 * main looper until background replies have filled a list or popup. The After hook tears down any
 * center still open; close also clears ctl, so a center closed in the middle of a test is not
 * destroyed twice.
 */
package com.teldetro.gamesdk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.SdkTestBase;
import com.teldetro.gamesdk.activity.NofChangeCenterActivity;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.LoginDialogPopWindow;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.popwindows.GameIntroducePop;
import com.teldetro.gamesdk.popwindows.NofGameDownLoadSurePop;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.view.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PersonalCenterTest extends SdkTestBase {
    /**
     * Controller of the open center activity, or null after close; close checks for null so it
     * never destroys the same activity twice.
     */
    private ActivityController<NofChangeCenterActivity> ctl;
    /**
     * Decor view of the last opened center, used as the root for every v() lookup; it keeps
     * pointing there after close.
     */
    private View center;

    /**
     * Registers and logs in a new account, then idles the looper so that the UI work posted by the
     * login has run before a screen is opened.
     */
    private String login() throws Exception {
        String u = unique("pc");
        assertEquals(1, register(u, "pass123").getRet());
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "pass123", false));
        shadowOf(Looper.getMainLooper()).idle();
        return u;
    }

    /** Opens the view code in the container; tab 0 keeps the remembered tab. */
    private void open(int viewId, int tab) {
        if (tab != 0) {
            // The tab is stored before toShowView so that it is in place when the started activity
            // is built.
            NofUtils.setSharePreferences(activity, "jyw_personcenter_radiobutton_number", tab);
        }
        NofChangeCenterView.toShowView(activity, -1, viewId);
        // toShowView starts the activity on the test activity; the shadow hands back that intent
        // and Robolectric builds and runs the center from it.
        ctl = Robolectric.buildActivity(NofChangeCenterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        center = ctl.get().getWindow().getDecorView();
    }

    @After
    public void close() {
        if (ctl != null) {
            ctl.pause().stop().destroy();
            ctl = null;
        }
    }

    private static int id(String name) {
        return NofUtils.addRInfo("id", name);
    }

    private View v(String name) {
        return center.findViewById(id(name));
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    /** The list of the shown tab once it has this many rows. */
    private ListView list(final String name, final int rows) throws Exception {
        // Waits until the named list exists, is visible and has exactly the given number of child
        // rows, so callers can read the rows without racing the background load.
        waitFor(() -> v(name) != null && v(name).isShown() && ((ListView) v(name)).getChildCount() == rows);
        return (ListView) v(name);
    }

    private static int colour(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(id("jyw_tv_msg_title"))).getCurrentTextColor();
    }

    private static int icon(ListView list, int row) {
        ImageView img = (ImageView) list.getChildAt(row).findViewById(id("jyw_msg_img"));
        // Samples the pixel at 16,16 of the row icon's bitmap, which is enough to tell the unread
        // icon from the read one by colour value.
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(16, 16);
    }

    private boolean floatShown() { // NofFloatView adds its button last to the decor
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // When an ImageButton is the last decor child the float counts as shown; any other last
        // child means it is gone.
        return decor.getChildAt(decor.getChildCount() - 1) instanceof ImageButton;
    }

    private static PopupWindow popup() {
        // The latest popup the application saw, which may be one opened in an earlier step.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Home tab: binding and real-name status, navigation to the three sub-screens and back, then
     * logout.
     */
    @Test
    public void homeTabShowsSessionStateOpensScreensAndLogsOut() throws Exception {
        String u = login();
        open(600, 10009);
        // The home tab counts as loaded once its logout button exists.
        waitFor(() -> v("jyw_logout_account") != null);
        assertEquals("未绑定", text(center, "jyw_personal_center_changebindphone_status"));
        assertEquals("未认证", text(center, "jyw_personal_center_fcm_status"));
        String[] rows = {"changepwd", "changebindphone", "fcm"};
        Class<?>[] screens = {NofInnerChangePwdView.class, NofInnerBindingPhone.class, NofInnerFcmView.class};
        ViewGroup content = (ViewGroup) center.findViewById(android.R.id.content);
        // Each status row opens its own screen in the content frame and back returns to the
        // personal center view, so the rows and screens arrays must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            v("jyw_personal_center_" + rows[i] + "_layout").performClick();
            assertEquals(screens[i], content.getChildAt(0).getClass());
            NofChangeCenterView.back(ctl.get());
            assertEquals(NofInnerPersonalCenterView.class, content.getChildAt(0).getClass());
        }
        // The first center is closed so that a fresh one reads the updated session state.
        close();
        // a bound phone and a passed real-name check reach the next session
        String phone = uniquePhone();
        // Binding and real-name verification go straight through the services, then a new login
        // fetches the updated flags for the reopened center.
        assertEquals(1, NofLoginControl.getInstance().startGetBindingCode(activity, phone));
        assertEquals(1, NofLoginControl.getInstance().startGetBinding(activity, server.lastCode(phone)));
        assertTrue(SystemService.getInstance().fcm("1", "张三", "11010119900307803X").contains("\"ret\":1"));
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "pass123", false));
        open(600, 0);
        waitFor(() -> v("jyw_logout_account") != null);
        assertEquals("已绑定", text(center, "jyw_personal_center_changebindphone_status"));
        assertEquals("已认证", text(center, "jyw_personal_center_fcm_status"));
        // Once the phone is bound and the account verified, those rows no longer respond to taps.
        assertFalse(v("jyw_personal_center_changebindphone_layout").isClickable());
        assertFalse(v("jyw_personal_center_fcm_layout").isClickable());

        final List<Integer> codes = new ArrayList<Integer>();
        // The static listener receives the logout result; only finishLogoutProcess records
        // anything.
        NofCallBackListener.mOnLoginProcessListener = new NofCallBackListener.OnLoginProcessListener() {
            public void finishLoginProcess(int resultCode) {
            }

            public void finishLogoutProcess(int resultCode) {
                codes.add(resultCode);
            }
        };
        assertTrue(floatShown());
        v("jyw_logout_account").performClick();
        // Logout completes through the looper, so the test waits for the callback, which must
        // carry code 3; after it the float is gone and the center is finishing.
        waitFor(() -> !codes.isEmpty());
        assertEquals(3, (int) codes.get(0));
        assertFalse(floatShown());
        assertTrue(ctl.get().isFinishing());
    }

    /**
     * Message tab: a new account lists two unread messages, and opening the first marks it read on
     * the server and redraws its row.
     */
    @Test
    public void messageTabMarksOpenedMessageRead() throws Exception {
        String u = login();
        open(103, 10009);
        final ListView list = list("jyw_listview_fragment_msg", 2);
        for (int i = 0; i < 2; i++) { // both unread for a new account
            // Unread rows share one title colour value and one icon colour value; read rows use
            // other values, which are checked after going back.
            assertEquals(0xffff9a17, colour(list, i));
            assertEquals(0xffff9a17, icon(list, i));
        }
        // Clicking position 0 opens the detail view for the first message.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> v("jyw_tv_msg_content_detail") != null);
        assertEquals("\t\t\t欢迎来到游戏，祝您游戏愉快！", text(center, "jyw_tv_msg_content_detail"));
        assertEquals("游戏运营", text(center, "jyw_tv_msg_from_detail"));
        // the list behind the detail is refreshed once the stand-in has marked the message read
        waitFor(() -> ((MsgFragmentJBean.Datas) list.getAdapter().getItem(list.getAdapter().getCount() - 2)).getRead() == 1);
        // With two messages, the adapter index getCount() - 2 awaited above is 0, the opened
        // message; the read request must name id 1 and the logged-in account.
        assertEquals("1", server.lastRequest("msg_read").get("id"));
        assertEquals(u, server.lastRequest("msg_read").get("uname"));
        // Going back rebuilds the list, so its rows are looked up again; only the opened first row
        // changes to the read colours while the second stays unread.
        v("jyw_tv_msg_back_detail").performClick();
        ListView again = list("jyw_listview_fragment_msg", 2);
        assertEquals(0xff363636, colour(again, 0));
        assertEquals(0xff9e9e9e, icon(again, 0));
        assertEquals(0xffff9a17, colour(again, 1));
    }

    /**
     * Gift tab: claim a gift, copy its code, see the count drop, then find the gift under the
     * claimed filter.
     */
    @Test
    public void giftTabClaimsCodeAndListsClaimed() throws Exception {
        login();
        open(600, 10011);
        final ListView list = list("jyw_listview_fragment_gift", 2);
        // substring(4) drops the four-character label in front of the count, so a surplus text of
        // 剩余量:12 gives 12.
        final int left = Integer.parseInt(text(list.getChildAt(0), "jyw_tv_gift_surplus").substring(4));
        // The second gift is exhausted, so its button shows the finished text and is disabled.
        assertEquals("剩余量:0", text(list.getChildAt(1), "jyw_tv_gift_surplus"));
        assertEquals("已领完", text(list.getChildAt(1), "jyw_btn_getgift"));
        assertFalse(list.getChildAt(1).findViewById(id("jyw_btn_getgift")).isEnabled());
        Button get = (Button) list.getChildAt(0).findViewById(id("jyw_btn_getgift"));
        assertEquals("领取", get.getText().toString());
        get.performClick();
        // The claim reply fills a popup, and waiting for a code that starts with NOF1 keeps the
        // test from reading the popup before the code arrives.
        waitFor(() -> text(popup().getContentView(), "jyw_tv_giftcode").startsWith("NOF1"));
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        String code = text(pop.getContentView(), "jyw_tv_giftcode");
        // Copying puts the code on the clipboard and closes the popup, and the row button switches
        // to the claimed text and disables itself.
        pop.getContentView().findViewById(id("jyw_getgiftcode_copy")).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已领取", get.getText().toString());
        assertFalse(get.isEnabled());
        assertFalse(pop.isShowing());
        // The count refresh arrives later, so it is awaited until the count reads one less than
        // before; for example, 12 becomes 11.
        waitFor(() -> ("剩余量:" + (left - 1)).equals(text(list.getChildAt(0), "jyw_tv_gift_surplus")));

        // The claimed filter lists only the one gift, and its claim button is hidden.
        v("jyw_rbtn_gift_alreadygift").performClick();
        list("jyw_listview_fragment_gift", 1);
        assertEquals("新手礼包", text(list.getChildAt(0), "jyw_tv_gift_name"));
        assertFalse(list.getChildAt(0).findViewById(id("jyw_btn_getgift")).isShown());
    }

    /**
     * Claimed gift detail in landscape: its code popup and icon both work, and going back leaves
     * no recycled bitmap attached to the icon view.
     */
    @Test
    public void claimedGiftDetailShowsItsCodeForAnyOrientation() throws Exception {
        // The orientation is set before login and opening, and the detail still shows its _port
        // code button.
        NofControlCenter.getInstance().setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        login();
        open(600, 10011);
        list("jyw_listview_fragment_gift", 2).getChildAt(0).findViewById(id("jyw_btn_getgift")).performClick();
        waitFor(() -> text(popup().getContentView(), "jyw_tv_giftcode").startsWith("NOF1"));
        final String code = text(popup().getContentView(), "jyw_tv_giftcode");
        popup().dismiss();
        v("jyw_rbtn_gift_alreadygift").performClick();
        ListView claimed = list("jyw_listview_fragment_gift", 1);
        // The game's icon is saved as 1gift under JiuyiwuDownload in external storage before the
        // detail opens, so the detail has an image to load.
        File dir = new File(Environment.getExternalStorageDirectory(), "JiuyiwuDownload");
        dir.mkdirs();
        try (FileOutputStream icon = new FileOutputStream(new File(dir, "1gift"))) { // the game's icon
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        }
        claimed.performItemClick(claimed.getChildAt(0), 0, 0);
        waitFor(() -> v("jyw_tv_gift_name_detail") != null);
        assertTrue(v("jyw_btn_lookforgamecode_port").isShown());
        v("jyw_btn_lookforgamecode_port").performClick();
        assertEquals(code, text(popup().getContentView(), "jyw_tv_giftcode"));
        assertTrue(popup().isShowing());
        popup().dismiss();

        ImageView icon = (ImageView) v("jyw_gift_gameicon_detail");
        assertNotNull(icon.getDrawable());
        // Leaving the detail may clear the icon; any drawable still attached must not hold a
        // recycled bitmap, since drawing a recycled bitmap throws.
        v("jyw_tv_back_detail").performClick();
        Drawable shown = icon.getDrawable(); // drawn until the pop runs
        assertTrue(shown == null || !((BitmapDrawable) shown).getBitmap().isRecycled());
        // The claimed list must come back with its single row.
        list("jyw_listview_fragment_gift", 1);
    }

    /**
     * Customer service tab: contact HTML from the server, and saving the WeChat image from a
     * long-press dialog, including when the dialog is closed straight after the tap.
     */
    @Test
    public void customServiceShowsContactsAndSavesWechatImage() throws Exception {
        login();
        open(600, 10012);
        // The web view receives its HTML through loadDataWithBaseURL once the reply arrives, so
        // the test waits until the shadow has recorded that call.
        waitFor(() -> v("jyw_customservice_wechat_edit") != null
                && shadowOf((WebView) v("jyw_customservice_wechat_edit")).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) v("jyw_customservice_wechat_edit")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("电话：400-000-0000") && html.contains("qq：800000000"));
        // Long-pressing the image opens a dialog, which appears after the looper runs.
        v("jyw_customservice_wechat").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id("jyw_wechat_saveimg")).performClick();
        waitFor(() -> "二维码已经保存到相册中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        // The image is saved to a folder named after the app in external storage; exactly one file
        // must be there, and bytes 1 to 3 reading PNG match the PNG file signature.
        File[] files = new File(Environment.getExternalStorageDirectory(), CommonFunctionUtils.getAppName(activity)).listFiles();
        assertEquals(1, files.length);
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, "ISO-8859-1"));

        ShadowToast.reset(); // closed right after tapping save: the image is still saved
        v("jyw_customservice_wechat").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(id("jyw_wechat_saveimg")).performClick();
        // Cancelling right after the tap must not stop the save, so the same saved toast is
        // awaited.
        d.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> "二维码已经保存到相册中".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The last chosen tab is remembered: after switching to gifts and leaving by the title bar's
     * left button, reopening with tab 0 shows the gift list instead of home.
     */
    @Test
    public void lastTabReopensAndTitleLeftLeaves() throws Exception {
        login();
        open(600, 10009);
        waitFor(() -> v("jyw_logout_account") != null);
        v("jyw_personcenter_gift").performClick();
        list("jyw_listview_fragment_gift", 2);
        v("jyw_title_bar_button_left").performClick();
        assertTrue(ctl.get().isFinishing());
        close();
        open(600, 0);
        list("jyw_listview_fragment_gift", 2);
        // No logout button means the home tab was not built.
        assertNull(v("jyw_logout_account"));
    }

    /**
     * Replies that arrive after the user has switched tab or closed the center.
     */
    @Test
    public void lateRepliesShowTheChosenTabOrAreDropped() throws Exception {
        login();
        // Opening the center and switching to messages both happen while the lock is held, and the
        // message list must still be the one shown once replies come in.
        synchronized (server) { // the stand-in answers once the tab is chosen
            open(600, 10009);
            v("jyw_personcenter_msg").performClick();
        }
        list("jyw_listview_fragment_msg", 2);

        v("jyw_personcenter_gift").performClick();
        list("jyw_listview_fragment_gift", 2);
        // The center is closed while the gift reload is held back, so its reply reaches a
        // destroyed activity; close also clears ctl so the After hook skips it.
        synchronized (server) { // the user leaves while the gift list reloads
            v("jyw_rbtn_gift_allgift").performClick();
            close();
        }
        // Pumping the looper for half a second lets the held reply be delivered; the test passes
        // as long as nothing throws.
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Unreachable proxy: a failed claim and a failed list load each show a toast, and reopening
     * the message view then ends its loading state.
     */
    @Test
    public void failedRequestsToastOrEndLoading() throws Exception {
        login();
        open(600, 10011);
        ListView list = list("jyw_listview_fragment_gift", 2);
        String port = System.getProperty("http.proxyPort");
        // The port is set inside the try block but used only after the socket has closed.
        try (ServerSocket s = new ServerSocket(0)) { // a port nothing listens on once closed
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        try {
            list.getChildAt(0).findViewById(id("jyw_btn_getgift")).performClick();
            // A failed claim toasts and leaves no code popup showing.
            waitFor(() -> "礼包领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(popup().isShowing());
            v("jyw_rbtn_gift_alreadygift").performClick();
            waitFor(() -> "数据加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // A failed list load hides the list entirely by setting it GONE.
            assertEquals(View.GONE, list.getVisibility());
            close();
            open(103, 0); // the first failure ends the loading state; no tab is built
            // Loading has ended once the progress view is hidden and the fragment container is
            // shown, and the message list was never created.
            waitFor(() -> !v("jyw_ll_login_progress").isShown() && v("jyw_personcenter_fragment").isShown());
            assertNull(v("jyw_listview_fragment_msg"));
        } finally {
            // The original port is restored even if an assertion fails, because the proxy
            // properties are JVM-wide.
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Builds three popups directly and checks their texts and buttons.
     */
    @Test
    public void popupsShowTheirTexts() {
        View parent = activity.getWindow().getDecorView();
        GameIntroducePop intro = new GameIntroducePop(activity, "测试游戏", null, "一款游戏", 300, 200);
        intro.showAtLocation(parent, Gravity.CENTER, 0, 0);
        assertEquals("测试游戏", text(intro.getContentView(), "jyw_tv_detail_gamename"));
        // The intro text is shown with three leading tabs added.
        assertEquals("\t\t\t一款游戏", text(intro.getContentView(), "jyw_tv_detail_gameintroduce"));
        intro.getContentView().findViewById(id("jyw_img_detail_back")).performClick();

        final int[] sure = {0};
        // The callback counts sure taps: cancel dismisses without calling it, while sure calls it
        // once and toasts that the named game has started downloading.
        NofGameDownLoadSurePop dl = new NofGameDownLoadSurePop(() -> sure[0]++, activity, 300, 200, null, "测试游戏");
        dl.showAtLocation(parent, Gravity.CENTER, 0, 0);
        dl.getContentView().findViewById(id("jyw_download_cencal")).performClick();
        assertFalse(dl.isShowing());
        assertEquals(0, sure[0]);
        dl.showAtLocation(parent, Gravity.CENTER, 0, 0);
        dl.getContentView().findViewById(id("jyw_download_sure")).performClick();
        assertEquals(1, sure[0]);
        assertEquals("测试游戏已经开始下载", ShadowToast.getTextOfLatestToast());

        LoginDialogPopWindow tip = new LoginDialogPopWindow(activity, "正在登录");
        tip.setText("欢迎回来");
        // The tip popup is placed with the activity and an x,y pair; the text set after
        // construction replaces the one given to the constructor.
        tip.showAtLocation(parent, activity, new int[]{100, 900});
        assertTrue(tip.isShowing());
        assertEquals("欢迎回来", text(tip.getContentView(), "jyw_login_popwindow_text"));
    }
}
