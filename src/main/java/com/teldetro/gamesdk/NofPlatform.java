package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.teldetro.gamesdk.fragmentdialog.NofExitDiglogFragment;

/**
 * Account state as the views and the game see it, and the SDK's exit entry.
 */
public class NofPlatform {

    private static NofPlatform instance = null;
    // true only after a logout: a fresh process may auto-login (NOF_TYPE 1)
    private boolean isLogout = false;

    public static NofPlatform getInstance() {
        if (instance == null) {
            instance = new NofPlatform();
        }
        return instance;
    }

    /**
     * True after a logout, false after a login.
     */
    public boolean twIsLogout() {
        return isLogout;
    }

    void setLogout(boolean logout) {
        isLogout = logout;
    }

    public String nofGetAccount(Context ctx) {
        return NofControlCenter.getInstance().getAccount(ctx);
    }

    public String twGetUid() {
        return NofControlCenter.getInstance().getUserID();
    }

    /**
     * Result to the listener: 3 logged out, 2 failed.
     */
    public void twLogout(Activity activity, NofCallBackListener.OnCallbackListener listener) {
        NofControlCenter.getInstance().logout(activity, listener);
    }

    /**
     * Shows the exit dialog; confirming calls the listener stored by
     * NofControlCenter.setOnExitPlatform.
     */
    public void twExit(Activity activity) {
        new NofExitDiglogFragment().show(activity.getFragmentManager(), "jyw_exit");
    }
}
