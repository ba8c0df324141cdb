/*
 * Exercises NofControlCenter through its real dialogs against the shared GameServer. The listener
 * installed by listen() appends every login and logout result code to codes. Helpers fill the
 * login dialog, click its buttons and use waitFor to block until a reply has been delivered. The
 * tests cover inital's argument checks, login by password and by saved account, registration,
 * password change, logout, the float button and its menu, game info upload, SMS login, the exit
 * dialog and simple settings. Outcomes are checked by reading static SDK state such as
 * NofBaseInfo.gSessionObj and the NofLoginDialog singleton.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.dialog.NofChooseLoginTypeDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NofControlCenterTest extends SdkTestBase {

    /**
     * Both login and logout codes land here. Helpers clear the list before an action and read
     * index 0 as that action's result.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    @Before
    public void listen() {
        NofCallBackListener.mOnLoginProcessListener = new NofCallBackListener.OnLoginProcessListener() {
            public void finishLoginProcess(int resultCode) {
                codes.add(resultCode);
            }

            public void finishLogoutProcess(int resultCode) {
                codes.add(resultCode);
            }
        };
    }

    /**
     * Resource ids are looked up by name through NofUtils.addRInfo rather than through R
     * constants.
     */
    private View view(View root, String id) {
        return root.findViewById(NofUtils.addRInfo("id", id));
    }

    private NofLoginDialog showLogin() {
        NofControlCenter.getInstance().login(activity);
        NofLoginDialog dialog = NofLoginDialog.getInstance();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * codes is cleared before the click so that waitFor wakes only on the reply to this click. The
     * first code is returned: 1 for the right password and -3 for a wrong one in the tests below.
     */
    private int loginWith(NofLoginDialog dialog, String account, String password) throws Exception {
        ((EditText) view(dialog.getWindow().getDecorView(), "jyw_account_login_account")).setText(account);
        ((EditText) view(dialog.getWindow().getDecorView(), "jyw_account_login_password")).setText(password);
        codes.clear();
        view(dialog.getWindow().getDecorView(), "jyw_account_login_log").performClick();
        waitFor(() -> !codes.isEmpty());
        return codes.get(0);
    }

    /**
     * Looks for an ImageButton among the direct children of the activity's decor view. null means
     * none is attached, which the tests read as the float button being absent.
     */
    private ImageButton floatButton() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Registers a fresh account and logs in through the dialog, asserting 1 for both steps. Later
     * steps therefore start logged in with password abc123.
     */
    private String loggedIn() throws Exception {
        String account = unique("cc");
        assertEquals(1, register(account, "abc123").getRet());
        assertEquals(1, loginWith(showLogin(), account, "abc123"));
        return account;
    }

    @Test
    public void initalNeedsIdAndKeyAndDropsTheSession() {
        // The session set here shows whether inital drops it. A call that fails with -4 (key
        // missing, or id null) leaves it in place. The successful call returns 0 and stores the
        // id, and isLogin then reports false.
        NofBaseInfo.gSessionObj = new LoginReturn();
        NofAppInfo info = new NofAppInfo();
        info.setCtx(activity);
        info.setAppId("1");
        assertEquals(-4, NofControlCenter.getInstance().inital(info));
        assertNotNull(NofBaseInfo.gSessionObj);
        info.setAppKey("key");
        info.setAppId(null);
        assertEquals(-4, NofControlCenter.getInstance().inital(info));
        info.setAppId("2");
        assertEquals(0, NofControlCenter.getInstance().inital(info));
        assertEquals("2", NofBaseInfo.gAppId);
        assertFalse(NofControlCenter.getInstance().isLogin(activity));
    }

    @Test
    public void loginDialogLogsInWithTheRightPasswordOnly() throws Exception {
        String account = unique("cc");
        register(account, "abc123");
        NofLoginDialog dialog = showLogin();
        // lastRequest hands back the stored map object, so assertSame proves that the click with
        // empty fields sent no new login request.
        Map<String, String> before = server.lastRequest("login");
        view(dialog.getWindow().getDecorView(), "jyw_account_login_log").performClick();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertSame(before, server.lastRequest("login"));

        // A wrong password gives -3 and leaves no session, no session id and no float button.
        assertEquals(-3, loginWith(dialog, account, "wrong1"));
        assertNull(NofBaseInfo.gSessionObj);
        assertNull(NofControlCenter.getInstance().getSessionId(activity));
        assertNull(floatButton());

        // After success, the user id matches the session's uid, the server saw this account name,
        // and the float button is attached.
        assertEquals(1, loginWith(showLogin(), account, "abc123"));
        assertEquals(NofBaseInfo.gSessionObj.getUid(), NofControlCenter.getInstance().getUserID());
        assertEquals(server.lastRequest("login").get("uname"), account);
        assertNotNull(NofControlCenter.getInstance().getSessionId(activity));
        assertEquals(account, NofControlCenter.getInstance().getAccount(activity));
        assertFalse(NofPlatform.getInstance().twIsLogout());
        assertNotNull(floatButton());
        // getInstance may return null after a login, so both a null dialog and a hidden one count
        // as closed.
        assertFalse(NofLoginDialog.getInstance() != null && NofLoginDialog.getInstance().isShowing());
    }

    @Test
    public void savedAccountIsPrefilledOrLoggedInByType() throws Exception {
        String account = loggedIn();
        NofLoginDialog dialog = showLogin();
        assertEquals(account, ((EditText) view(dialog.getWindow().getDecorView(), "jyw_account_login_account")).getText().toString());
        assertEquals("abc123", ((EditText) view(dialog.getWindow().getDecorView(), "jyw_account_login_password")).getText().toString());
        dialog.dismiss();

        // Putting NOF_TYPE 1 into meta-data, with no session, makes login skip the dialog. It logs
        // in with the saved account and reports 1 to the login listener.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("NOF_TYPE", 1);
        NofBaseInfo.gSessionObj = null;
        Field platform = NofPlatform.class.getDeclaredField("instance"); // the game's start: no logout yet
        platform.setAccessible(true);
        platform.set(null, null);
        codes.clear();
        NofControlCenter.getInstance().login(activity);
        // A null singleton shows that no login dialog was created on this path.
        assertNull(NofLoginDialog.getInstance());
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertEquals(account, NofBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void chooseLoginTypeOpensLoginFromItsPhoneEntry() {
        NofControlCenter.getInstance().chooseLoginType(activity);
        NofChooseLoginTypeDialog choose = (NofChooseLoginTypeDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // The phone entry is expected to close the chooser and show the login dialog.
        view(choose.getWindow().getDecorView(), "jyw_login_phone").performClick();
        assertFalse(choose.isShowing());
        assertTrue(NofLoginDialog.getInstance().isShowing());
    }

    @Test
    public void registrationFromTheLoginDialogLogsTheNewAccountIn() throws Exception {
        NofLoginDialog dialog = showLogin();
        // After reg is clicked, the register fields are searched for in the same dialog window.
        view(dialog.getWindow().getDecorView(), "jyw_account_login_reg").performClick();
        View page = dialog.getWindow().getDecorView();
        String account = unique("rg");
        ((EditText) view(page, "jyw_account_register_account")).setText(account);
        ((EditText) view(page, "jyw_account_register_password")).setText("abc123");
        final List<Integer> registered = new ArrayList<Integer>();
        // The register listener receives the registration result, while codes receives the login
        // that follows; both are expected to be 1.
        NofControlCenter.getInstance().setRegisterListener(new NofCallBackListener.OnCallbackListener() {
            public void callback(int result) {
                registered.add(result);
            }
        });
        codes.clear();
        view(page, "jyw_register_button").performClick();
        waitFor(() -> !codes.isEmpty());
        assertEquals(Integer.valueOf(1), registered.get(0));
        assertEquals(Integer.valueOf(1), codes.get(0));
        assertEquals(account, NofBaseInfo.gSessionObj.getUname());

        // Submitting the same account a second time is expected to give -5 to the register
        // listener.
        view(page, "jyw_register_button").performClick();
        waitFor(() -> registered.size() == 2);
        assertEquals(Integer.valueOf(-5), registered.get(1));
    }

    @Test
    public void logoutAndChangePasswordReportTheirCodes() throws Exception {
        String account = loggedIn();
        final List<Integer> results = new ArrayList<Integer>();
        NofCallBackListener.OnCallbackListener listener = new NofCallBackListener.OnCallbackListener() {
            public void callback(int result) {
                results.add(result);
            }
        };
        // After the change to abc456, logging in with the old password is expected to fail with
        // -3.
        NofControlCenter.getInstance().changePassword(activity, account, "abc123", "abc456", listener);
        waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(1), results.get(0));
        assertEquals(-3, NofLoginControl.getInstance().startAutoLogin(activity, account, "abc123", false));

        // Logout reports 3 through the same listener, removes the float button and leaves
        // NofPlatform marked as logged out.
        NofControlCenter.getInstance().logout(activity, listener);
        waitFor(() -> results.size() == 2);
        assertEquals(Integer.valueOf(3), results.get(1));
        assertNull(floatButton());
        assertTrue(NofPlatform.getInstance().twIsLogout());
        assertFalse(NofControlCenter.getInstance().isLogin(activity));
    }

    @Test
    public void formCharactersReachTheServerAsTyped() throws Exception {
        String account = loggedIn();
        // A password containing & and = must reach the server as a single value instead of
        // splitting into extra form fields. Both the login and the change are expected to be
        // refused, and the unchanged password then still logs in with 1.
        assertEquals(-3, NofLoginControl.getInstance().startAutoLogin(activity, account, "abc123&x=1", false));
        final List<Integer> results = new ArrayList<Integer>();
        NofControlCenter.getInstance().changePassword(activity, account, "abc123", "abc456&x=1", new NofCallBackListener.OnCallbackListener() {
            public void callback(int result) {
                results.add(result);
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(Integer.valueOf(-8), results.get(0)); // the stand-in takes letters and digits only
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, account, "abc123", false));
    }

    @Test
    public void gameInfoAndSmsLoginReachTheServer() throws Exception {
        // Work started by uploadGameInfo may throw on another thread. A default uncaught-exception
        // handler therefore collects such crashes, and the old handler is restored in finally
        // before the test asserts that none occurred.
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            NofControlCenter.getInstance().uploadGameInfo("s0"); // before login: nothing to upload
            String account = loggedIn();
            NofControlCenter.getInstance().uploadGameInfo("s9");
            // The wait requires server_id s9, so the pre-login s0 call cannot satisfy it.
            waitFor(() -> server.lastRequest("loginlog") != null && "s9".equals(server.lastRequest("loginlog").get("server_id")));
            assertEquals(account, server.lastRequest("loginlog").get("uname"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());

        final Message[] reply = new Message[1];
        // Message.obtain(msg) takes a copy because the Looper recycles the original after
        // handleMessage returns. The reply is expected to carry what 10028 and a LoginReturn whose
        // ret is 1.
        NofControlCenter.getInstance().sendMsgToLogin(uniquePhone(), new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals(10028, reply[0].what);
        assertEquals(1, ((LoginReturn) reply[0].obj).getRet());
    }

    @Test
    public void floatButtonMenuOpensScreens() throws Exception {
        loggedIn();
        // Clicking the float button opens a PopupWindow menu. Its left message entry closes the
        // menu and starts an activity whose EXTRA_VIEW_ID is expected to be 103.
        floatButton().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        view(menu.getContentView(), "jyw_rbtn_float_msg_left").performClick();
        assertFalse(menu.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(103, started.getIntExtra(NofChangeCenterView.EXTRA_VIEW_ID, 0));
        // Calling login again while logged in is expected to remove the float button.
        NofControlCenter.getInstance().login(activity);
        assertNull(floatButton());
    }

    @Test
    public void exitEntryCallsTheStoredExitListener() {
        final boolean[] exited = new boolean[1];
        NofControlCenter.getInstance().setOnExitPlatform(new NofCallBackListener.OnExitPlatformListener() {
            public void onExitPlatform() {
                exited[0] = true;
            }
        });
        // The exit dialog is a DialogFragment tagged jyw_exit, and executePendingTransactions
        // makes it findable at once. Cancel must leave the listener uncalled; sure must call it.
        NofPlatform.getInstance().twExit(activity);
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment exit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("jyw_exit");
        view(exit.getDialog().getWindow().getDecorView(), "jyw_exit_cencal").performClick();
        assertFalse(exited[0]);
        NofPlatform.getInstance().twExit(activity);
        activity.getFragmentManager().executePendingTransactions();
        exit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("jyw_exit");
        view(exit.getDialog().getWindow().getDecorView(), "jyw_exit_sure").performClick();
        assertTrue(exited[0]);

        exited[0] = false; // rotated while shown: the system rebuilds the dialog
        // recreate destroys and rebuilds the activity, so the fragment found under jyw_exit is the
        // restored one. Its sure button must still reach the listener stored by setOnExitPlatform.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        NofPlatform.getInstance().twExit(game.get());
        game.get().getFragmentManager().executePendingTransactions();
        game.recreate();
        exit = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("jyw_exit");
        view(exit.getDialog().getWindow().getDecorView(), "jyw_exit_sure").performClick();
        assertTrue(exited[0]);
    }

    @Test
    public void settingsBehaveAsDocumented() {
        NofControlCenter center = NofControlCenter.getInstance();
        center.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, NofBaseInfo.screenOrientation);
        center.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, NofBaseInfo.screenOrientation);
        // Any value other than landscape or portrait, such as 42, is expected to be stored as
        // SCREEN_ORIENTATION_SENSOR.
        center.setScreenOrientation(42);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, NofBaseInfo.screenOrientation);
        center.setRestartSwitchAccount(true);
        assertTrue(center.isRestartSwitchAccount());
        center.setRestartSwitchAccount(false);
        assertFalse(center.isRestartSwitchAccount());
        // destroy drops the singleton, so the next getInstance builds a new object.
        center.destroy();
        assertNotSame(center, NofControlCenter.getInstance());
    }
}
