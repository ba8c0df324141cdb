/*
 * Singleton through which the pay and plugin code reads platform state kept in NofBaseInfo: the
 * shared Context and the logged-in session. getUToken builds a new UToken on each call, and
 * onResult forwards pay codes to the handler in NofCallBackListener, doing nothing when none is
 * set.
 */
package com.teldetro.game.sdk;

import android.content.Context;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofSDK {
    private static final String TAG = "NofSDK";
    private static NofSDK instance;

    private NofSDK() {
    }

    public static NofSDK getInstance() {
        if (instance == null) {
            instance = new NofSDK();
        }
        return instance;
    }

    public Context getContext() {
        return NofBaseInfo.gContext;
    }

    /**
     * The logged-in account: the session's name, else the last saved account.
     */
    public UToken getUToken() {
        if (NofBaseInfo.gSessionObj != null) {
            return new UToken(NofBaseInfo.gSessionObj.getUname());
        }
        return new UToken(NofUtils.getStringKeyForValue(getContext(), "jyw_account"));
    }

    /**
     * Hands a pay result code (e.g. 33 cancel, 11 fail) to the game's pay listener.
     */
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult " + code + " : " + msg);
        if (NofCallBackListener.mOnPayProcessListener != null) {
            // The code becomes the message's what and no obj is attached, so the msg text only
            // reaches the log.
            NofCallBackListener.mOnPayProcessListener.sendEmptyMessage(code);
        }
    }

    public static class UToken {
        private String username;

        public UToken(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }
    }
}
