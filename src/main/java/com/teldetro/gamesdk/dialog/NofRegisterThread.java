/*
 * Runs one registration request on its own thread, then finishes its work on the UI thread. The
 * request carries the app id and the channel ids from meta-data, with the ad and server ids sent
 * empty. The register listener gets ret in every case, -1 when the request threw. The static
 * isRegistering flag is set by the caller before start and cleared here only on failure.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.HashMap;

/**
 * Registers an account with a password. The server's ret goes to the register listener; on
 * success the new account is logged in. The registering flag stays set until that login ends
 * (NofControlCenter.autoLogin clears it).
 */
public class NofRegisterThread extends Thread {

    private static final String TAG = "NofRegisterThread";
    /**
     * Static, so one flag covers all instances, and callers check it to allow a single
     * registration at a time.
     */
    private static boolean isRegistering = false;
    private Activity mActivity;
    private String mAccount;
    private String mPassword;

    public NofRegisterThread(Activity activity, String account, String password) {
        this.mActivity = activity;
        this.mAccount = account;
        this.mPassword = password;
    }

    public static boolean isRegistering() {
        return isRegistering;
    }

    public static void setIsRegistering(boolean registering) {
        isRegistering = registering;
    }

    @Override
    public void run() {
        // Stays -1, with msg null, when register throws, including on a null result.
        int ret = -1;
        String msg = null;
        try {
            NofLoginControl.getInstance().init(mActivity);
            HashMap<String, String> extInfo = new HashMap<String, String>();
            extInfo.put("appid", NofBaseInfo.gAppId);
            // Channel ids come from meta-data: agent and place ids default to "0", cplaceid to
            // empty.
            extInfo.put("agent_id", CommonFunctionUtils.getAgentId(mActivity));
            extInfo.put("placeid", CommonFunctionUtils.getSiteId(mActivity));
            extInfo.put("cplaceid", CommonFunctionUtils.getCorpsId(mActivity));
            extInfo.put("adid", "");
            extInfo.put("server_id", "");
            RegisterModel result = new LoginService().register(mAccount, mPassword, extInfo);
            ret = result.getRet();
            msg = result.getMsg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "register ret : " + ret);
        // The code is the message's what, sent from the worker thread before any UI work.
        if (NofCallBackListener.mRegisterListener != null) {
            NofCallBackListener.mRegisterListener.sendEmptyMessage(ret);
        }
        final int code = ret;
        // For example, a thrown request leaves msg null, so the toast shows the jyw_network_error
        // string; a server refusal shows the server's own msg.
        final String text = msg == null ? mActivity.getString(NofUtils.addRInfo("string", "jyw_network_error")) : msg;
        // Toasts and dialogs need the UI thread, and mActivity must still be alive when this runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the flag stays set while registerSuccess logs in the new account with
                // the typed password.
                if (code == 1) {
                    ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_register_success")));
                    NofControlCenter.getInstance().setmDialog(new CustProgressDialog(mActivity,
                            NofUtils.addRInfo("style", "jyw_LoginDialog"),
                            mActivity.getString(NofUtils.addRInfo("string", "jyw_is_logining"))));
                    NofControlCenter.getInstance().registerSuccess(mActivity, mAccount, mPassword, false);
                } else {
                    // Cleared on failure so the register button works again.
                    setIsRegistering(false);
                    ToastUtils.toastShow(mActivity, text);
                }
            }
        });
    }
}
