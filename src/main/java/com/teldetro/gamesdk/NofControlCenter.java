/*
 * Acts as the single entry point a game calls for setup, login, logout, payment, registration and
 * password changes, through one shared instance created on first use. inital copies the app's id,
 * key, context and channel into NofBaseInfo globals, and a non-null NofBaseInfo.gSessionObj is
 * what counts as logged in. Listeners passed with each request are parked in NofCallBackListener's
 * static slots for the later work to report through. autoLogin runs the network step off the main
 * thread and sends its result code to the login listener. destroy drops the dialogs, the activity
 * and the shared instance.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.deeplink.floatlink.NofDeeplinkFloat;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofRegisterThread;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NofControlCenter {

    private static final String TAG = "NofControlCenter";
    private static NofControlCenter instance = null;
    private Activity mActivity;

    private List<LoginInfo> mList;
    /**
     * Starts true; within this class only cancelDialog and setContinue change it.
     */
    private boolean isContinue = true;
    private Dialog mProgressdialog = null;

    /**
     * The wait dialog autoLogin shows; setmDialog replaces it and login closes it before choosing
     * a path.
     */
    private Dialog mDialog;

    private LoginService mLoginService = new LoginService();

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }

    public void setmDialog(Dialog dialog) {
        // The incoming dialog, not the one currently held, is passed to cancelDialog before being
        // stored; the old mDialog is simply replaced.
        CommonFunctionUtils.cancelDialog(dialog);
        this.mDialog = dialog;
    }

    public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(this.mDialog);
        // Besides closing the current dialog, clears the continue flag.
        isContinue = false;
    }

    private NofControlCenter() {
    }

    /**
     * Lazy creation with no locking. After destroy sets instance to null, the next call builds a
     * fresh object with every field reset, including a new LoginService.
     */
    public static NofControlCenter getInstance() {
        if (instance == null) {
            instance = new NofControlCenter();
        }
        return instance;
    }

    /**
     * Reads and writes a NofBaseInfo global rather than a field here, so the setting outlives
     * destroy.
     */
    public boolean isRestartSwitchAccount() {
        return NofBaseInfo.gIsRestartWhenSwitchAccount;
    }

    public void setRestartSwitchAccount(boolean isRestartWhenSwitchAccount) {
        NofBaseInfo.gIsRestartWhenSwitchAccount = isRestartWhenSwitchAccount;
    }

    /**
     * The context is not used; the answer depends only on whether a session object is stored,
     * which inital clears.
     */
    public boolean isLogin(Context context) {
        boolean loginResult;
        if (NofBaseInfo.gSessionObj == null) {
            loginResult = false;
        } else {
            loginResult = true;
        }
        return loginResult;
    }

    public String getAccount(Context context) {
        return NofUtils.getStringKeyForValue(context, "jyw_account");
    }

    public void pay(Context context,
                    NofCallBackListener.OnPayProcessListener processListener) {
        // The not-logged-in toast does not end the call: the listener is still stored and the
        // payment view is still opened with code 9001.
        if (!isLogin(context)) {
            Toast.makeText(context,
                    context.getString(NofUtils.addRInfo("string","jyw_no_login")), Toast.LENGTH_SHORT)
                    .show();
        }
        // A null listener leaves any earlier pay listener in place instead of clearing it; logout,
        // changePassword and setRegisterListener behave the same way.
        if (processListener!=null) {
            NofCallBackListener.mOnPayProcessListener = processListener;
        }
        NofChangeCenterView.toShowView(context, -1,
                9001);
    }

    public void setOnExitPlatform(
            NofCallBackListener.OnExitPlatformListener platformExitListener) {
        if (platformExitListener != null) {
            NofCallBackListener.mExitPlatformListener = platformExitListener;
        }
    }

    public int inital(NofAppInfo appInfo) {
        // Returns -4, leaving every global unchanged, if appInfo, its context, app id or app key
        // is null. The channel id may be null and is stored as given.
        if (appInfo == null || appInfo.getCtx() == null
                || appInfo.getAppId() == null || appInfo.getAppKey() == null) {
            return -4;
        }
        NofBaseInfo.gAppId = appInfo.getAppId();
        NofBaseInfo.gAppKey = appInfo.getAppKey();
        NofBaseInfo.gContext = appInfo.getCtx();
        NofBaseInfo.gChannelId = appInfo.getChannelId();
        // Clearing the session means every inital call leaves the user counted as logged out until
        // a new login stores one.
        NofBaseInfo.gSessionObj = null;

        if (NofUtils.getStringKeyForBoolValue(appInfo.getCtx(),
                "jyw_is_upload")) {
            NofLoginControl.getInstance().uploadInfo(appInfo.getCtx());
        }
        Log.i(TAG, "sdk version:" + this.getVersion());
        return 0;
    }

    public void setScreenOrientation(int screenOrientation) {
        // LANDSCAPE and PORTRAIT are stored as they are; any other value stores SENSOR.
        int nOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                nOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                nOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        NofBaseInfo.screenOrientation = nOrientation;
        // Counts calls only for the log line: the third call logs time = 3.
        time++;
        Log.i("customui", "NofBaseInfo.screenOrientation ==" + NofBaseInfo.screenOrientation
        +"time = " + time);
    }
    private int time=0;
   public void chooseLoginType(Activity ctx) {
       NofLoginControl.getInstance().showLoginType(ctx);
   }

    /**
     * Reloads the saved accounts on each call, closes the float view, the deeplink float and any
     * current dialog, then reads the NOF_TYPE meta-data.
     */
    public void login(Activity ctx) {
        mList = new ArrayList<LoginInfo>();
        NofFloatView.getInstance().onDestroyFloatView();
        NofDeeplinkFloat.getInstance().hideLinkFloat();
        mActivity = ctx;
        String type = null;
        CommonFunctionUtils.cancelDialog(mDialog);
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        // A missing NOF_TYPE falls back to "0"; with NOF_TYPE set to "1", type becomes "1".
        if ((NofUtils.getMetaData(mActivity,"NOF_TYPE")==null)){
            type = "0";
        }else{
             type=NofUtils.getMetaData(mActivity,"NOF_TYPE");
        }
        Log.i("nof", "NOF_TYPE : " + type);

        // A null or empty saved list opens a fresh login dialog that has no account list.
        if (mList == null || mList.size() == 0 ) {
            //User Login
            Log.i("nof", "user login first");
            NofLoginDialog loginDialog = NofLoginControl.createLoginDialog(
                    mActivity, null, false);
            if ("1".equals(type)){
                loginDialog.setCancelable(false);
            }
            loginDialog.show();
        }else{
            // The list is reversed in place, and this reversed order is what getLastLoginInfo and
            // the account dialog receive.
            Collections.reverse(mList);
            Log.i("nof", "NofPlatform.getInstance().twIsLogout() : "+NofPlatform.getInstance().twIsLogout());
            // Trace: type "1" with no prior logout auto-logs in. Any other non-"0" type with no
            // logout does nothing more. Type "0", or any type after a logout, opens the account
            // dialog.
            if (!"0".equals(type) && !NofPlatform.getInstance().twIsLogout()){
                if ("1".equals(type)){
                    Log.i("nof", "h5 game");
                    // Built once and reused on later logins until destroy clears it.
                    if (mProgressdialog == null) {
                        mProgressdialog = new CustProgressDialog(mActivity, NofUtils.addRInfo("style","jyw_LoginDialog"),mActivity.getString(NofUtils.addRInfo("string","jyw_is_logining")));
                    }
                    getInstance().setmDialog(mProgressdialog);
                    // Saved accounts log in with isFastRegister false; the last saved account's
                    // name and password come from two separate lookups.
                    autoLogin(mActivity, NofLoginControl.getLastLoginInfo(mActivity, mList).getU(),
                                NofLoginControl.getLastLoginInfo(mActivity, mList).getP(),
                                    false);
                    //analytics event
                    TanwanAnalytics.getInstance().onEvent(mActivity,"jyw_click_login_account");

                }
            }else{
                if ("0".equals(type)){
                    Log.i("nof", "sdk game");
                }
                NofLoginDialog loginDialog = NofLoginControl.createLoginDialog(
                        mActivity, mList, false);
                // Only type "0" lets the user back out of the account dialog; for example, type
                // "1" after a logout gives a dialog that cannot be cancelled.
                loginDialog.setCancelable("0".equals(type));
                loginDialog.show();
            }
        }
    }

    /**
     * Stores the listener for the logout thread to report through, then starts that thread.
     */
    public void logout(Context context, NofCallBackListener.OnCallbackListener logoutListener) {
        if (logoutListener!=null) {
            NofCallBackListener.mLogoutListener = logoutListener;
        }
        NofLoginControl.getInstance().startLogoutThread(context);
    }

    public void changePassword(Context context, String username,
                               String oldPass, String newPass,
                               NofCallBackListener.OnCallbackListener changePasswordListener) {
        if (changePasswordListener!=null) {
            NofCallBackListener.mChangePasswordListener = changePasswordListener;
        }
        NofLoginControl.getInstance().startChangePasswordThread(context,
                username, oldPass, newPass);
    }

    public void registerbyphone(Context context){
        // registerSuccess logs the new account in on this activity, as login() stores it
        if (context instanceof Activity) {
            // A non-Activity context leaves mActivity as an earlier login set it, or null if none
            // ran.
            mActivity = (Activity) context;
        }
        NofChangeCenterView.toShowView(context, -1,
                102);
    }

    public void enterForgetPwdCenter(Context ctx) {
        // Opens view code 604, passing -1 as the second argument just as pay and registerbyphone
        // do.
        NofChangeCenterView.toShowView(ctx,
                -1, 604);
    }

    public void uploadGameInfo(final String serverID){
        // Each call starts a new thread. The session is checked on that thread, so a logout before
        // the thread runs means nothing is uploaded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only a logged-in account has game info to upload.
                synchronized (this) {
                    if (NofBaseInfo.gSessionObj == null) {
                        return;
                    }
                    NofLoginControl.getInstance().startUploadInfo(NofBaseInfo.gSessionObj.getUname(),serverID);
                }
            }
        }).start();
    }
    /**
     * Runs startAutoLogin off the main thread. Back on the main thread it clears the registering
     * flag, closes the wait dialog and the login dialog, then sends the result code to the login
     * listener.
     */
    public void autoLogin(Context context, String username, String password,
                          final boolean isFastRegister) {
        final AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return NofLoginControl.getInstance().startAutoLogin(context, username,
                        password, isFastRegister);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs for every result, success or failure, so the registering flag is reset each
                // time.
                NofRegisterThread.setIsRegistering(false);
                CommonFunctionUtils.cancelDialog(mDialog);
                if (null!=NofLoginDialog.getInstance()){
                    NofLoginDialog.getInstance().dismiss();
                }
                if (NofCallBackListener.mOnLoginProcessListener != null) {
                    // The integer from startAutoLogin becomes the message's what, so its value
                    // alone decides which finish method the listener runs.
                    NofCallBackListener.mOnLoginProcessListener
                            .sendEmptyMessage(result);
                } else {
                    Log.i(TAG,
                            "NofCallBackListener.mOnLoginProcessListener = null");
                }
                super.onPostExecute(result);
            }
        };
        // With no dialog set, the task still runs, but nothing on screen lets the user stop it.
        if (mDialog!= null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                    if (asyncTask != null) {
                        // Under AsyncTask rules a cancelled task skips onPostExecute and calls
                        // onCancelled instead, so the login listener receives no result.
                        asyncTask.cancel(true);
                    }
                    NofChangeCenterView.back(context);
                }
            });
            mDialog.show();
        }
        // The dismiss listener is attached and the dialog shown before the task starts, so
        // cancelling is possible from the first moment.
        asyncTask.execute();
    }

    /**
     * Returns null when no session is stored, otherwise the session's id.
     */
    public String getSessionId(Context context) {
        String sessionId;
        if (!isLogin(context)) {
            sessionId = null;
        } else {
            if (NofBaseInfo.gSessionObj != null) {
                sessionId = NofBaseInfo.gSessionObj.getSessionid();
            } else {
                sessionId = null;
            }
        }
        return sessionId;
    }

    /**
     * Reads the session object directly; null whenever the user is logged out.
     */
    public String getUserID() {
        String userID;
        if (NofBaseInfo.gSessionObj != null) {
            userID = NofBaseInfo.gSessionObj.getUid();
        } else {
            userID = null;
        }
        return userID;
    }

    public void setRegisterListener(
            NofCallBackListener.OnCallbackListener registerListener) {
        if (registerListener!=null) {
            NofCallBackListener.mRegisterListener = registerListener;
        }
    }

    public void registerSuccess(Context context, String username, String password,boolean isFastRegister) {
        //log in with the new account directly.
        autoLogin(mActivity, username, password, isFastRegister);
    }

    public void sendMsgToLogin(String msg, Handler handler) {
        // Agent and site ids are read from mActivity, so login or registerbyphone with an Activity
        // must have stored one first.
        mLoginService.sendMsgToLogin(msg, CommonFunctionUtils.getAgentId(mActivity),  CommonFunctionUtils.getSiteId(mActivity), handler);
    }

    public int enterAppPromotion(Context context){
        // Always returns -1; the context is not read.
        return -1;
    }
 
    public String getVersion() {
        // The same string inital writes to the log.
        return "v1.0.4";
    }

    /**
     * 退出时关闭对话框并释放实例
     *
     */
    public void destroy() {

        // Dismisses both dialogs and drops the activity and the shared instance. Listeners in
        // NofCallBackListener and the NofBaseInfo globals, including the session, are left as they
        // are.
        if (mProgressdialog!=null){
            mProgressdialog.dismiss();
            mProgressdialog = null;
        }
        if (mDialog!=null){
            mDialog.dismiss();
            mDialog = null;
        }
        mActivity = null;
        // The next getInstance call then builds a new object, so holders of the old reference keep
        // a detached instance.
        instance = null;
    }
}
