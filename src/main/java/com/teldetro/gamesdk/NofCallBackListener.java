/*
 * Holds the listeners the game registers, one static slot per kind. It also defines listener types
 * that turn a message's what code into a call to an abstract result method. Each slot keeps only
 * the latest listener put into it, so a new registration replaces the one before.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Message;

public class NofCallBackListener {

    public static OnExitPlatformListener mExitPlatformListener;

    /**
     * Read by autoLogin when the background login finishes; while this is null the result is only
     * logged.
     */
    public static OnLoginProcessListener mOnLoginProcessListener;

    public static OnCallbackListener mLogoutListener;

    public static OnCallbackListener mChangePasswordListener;

    public static OnCallbackListener mRegisterListener;

    public static OnPayProcessListener mOnPayProcessListener;

    public static Handler mHandler;

    public interface OnExitPlatformListener {
        void onExitPlatform();
    }

    public static abstract class OnLoginProcessListener extends
            NofBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            // codes 2 and 3 are logout results, everything else is a login result
            if (msg.what == 2 || msg.what == 3) {
                finishLogoutProcess(msg.what);
            } else {
                finishLoginProcess(msg.what);
            }
        }

        public abstract void finishLoginProcess(int resultCode);

        public abstract void finishLogoutProcess(int resultCode);
    }

    public static abstract class OnPayProcessListener extends NofBackBaseListener {

        @Override
        public void handleMessage(Message msg) {
            // The what code is passed on unchanged as the result, so its meaning is set entirely
            // by the sender.
            finishPayProcess(msg.what);
        }

        public abstract void finishPayProcess(int result);
    }

    /**
     * 回调接口
     */
    public static abstract class OnCallbackListener extends NofBackBaseListener {
        @Override
        public void handleMessage(Message msg) {
            // Same pass-through as the pay listener; one class serves logout, password change and
            // register results.
            callback(msg.what);
        }

        public abstract void callback(int result);
    }
}
