/*
 * Keeps all navigation state in statics: the container activity, its request code, the stack of
 * screens and the transfer infos keyed by view id. toShowView only launches the container. The
 * container must call onCreate to register itself and push the first screen before toShowNextView
 * or back can act. onDestroy drops the registration again, so navigation is possible only while a
 * container is alive.
 */
package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.teldetro.gamesdk.activity.NofChangeCenterActivity;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.view.NofInnerBindingPhone;
import com.teldetro.gamesdk.widget.view.NofInnerChangePwdView;
import com.teldetro.gamesdk.widget.view.NofInnerCustomserviceView;
import com.teldetro.gamesdk.widget.view.NofInnerFcmView;
import com.teldetro.gamesdk.widget.view.NofInnerForgetPwdView;
import com.teldetro.gamesdk.widget.view.NofInnerFragementPayCenterView;
import com.teldetro.gamesdk.widget.view.NofInnerPersonalCenterView;
import com.teldetro.gamesdk.widget.view.NofInnerResetPasswordView;
import com.teldetro.gamesdk.widget.view.NofRegisterByPhoneInnerView;

import java.util.Stack;

/**
 * Shows the SDK's screens by view code in one container activity (NofChangeCenterActivity):
 * toShowView starts it with a first screen, toShowNextView pushes a screen, back pops one and
 * finishes the activity after its first screen.
 */
public class NofChangeCenterView {

    private static final String TAG = "NofChangeCenterView";
    public static final String EXTRA_VIEW_ID = "jyw_view_id";
    public static final String EXTRA_REQUEST_CODE = "jyw_request_code";

    /**
     * Null before onCreate and after onDestroy; while it is null, toShowNextView and back return
     * at once.
     */
    private static Activity mActivity;
    private static int mRequestCode;
    /**
     * The top of the stack is the screen on display, and the bottom is the first screen pushed by
     * onCreate.
     */
    private static final Stack<NofFrameInnerView> mViews = new Stack<NofFrameInnerView>();
    /**
     * Entries stay after their screen closes. If a later toShowNextView for the same id passes
     * null info, the older entry is still what getTransferInfo returns.
     */
    private static final SparseArray<NofTransferInfo> mTransferInfos = new SparseArray<NofTransferInfo>();

    public static void toShowView(Context ctx, int requestCode, int viewId) {
        Intent intent = new Intent(ctx, NofChangeCenterActivity.class);
        intent.putExtra(EXTRA_VIEW_ID, viewId);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Called by the container activity when it is created.
     */
    public static void onCreate(Activity activity, int viewId, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
        // Drops screens left by an earlier container before the first screen is pushed.
        mViews.clear();
        push(viewId);
    }

    public static void onDestroy(Activity activity) {
        // Only the container that registered itself clears the state, so a late onDestroy from an
        // older container does not wipe a newer one's stack.
        if (mActivity == activity) {
            mActivity = null;
            mViews.clear();
        }
    }

    public static void toShowNextView(int viewId, NofTransferInfo info) {
        if (mActivity == null) {
            return;
        }
        // The info is stored before push, so the new screen can already read it with
        // getTransferInfo in create or resume.
        if (info != null) {
            mTransferInfos.put(viewId, info);
        }
        if (!mViews.isEmpty()) {
            // The covered screen is paused before the new one replaces it as content.
            mViews.peek().pause();
        }
        push(viewId);
    }

    public static NofTransferInfo getTransferInfo(int viewId) {
        return mTransferInfos.get(viewId);
    }

    /**
     * Pops the shown screen; after the first one the container activity finishes. Without a
     * container showing it does nothing.
     */
    public static void back(Context ctx) {
        if (mActivity == null || mViews.isEmpty()) {
            return;
        }
        // The screen being left gets no call of its own; it is simply dropped from the stack.
        mViews.pop();
        if (mViews.isEmpty()) {
            mActivity.finish();
            return;
        }
        NofFrameInnerView view = mViews.peek();
        // The revealed screen is set as content again and resumed with isFirstResume false. create
        // does not run again, so the screen keeps the views it built earlier.
        mActivity.setContentView(view);
        view.resume(false, mRequestCode);
    }

    private static void push(int viewId) {
        NofFrameInnerView view = createView(mActivity, viewId);
        if (view == null) {
            Log.i(TAG, "no view for code " + viewId);
            // An unknown code for the first screen finishes the empty container. On a later push,
            // the current screen stays on display, although toShowNextView has already paused it.
            if (mViews.isEmpty()) {
                mActivity.finish();
            }
            return;
        }
        // create runs before the screen is pushed and shown, so subclasses build their views after
        // their own fields are set. resume(true) then marks this as the first show.
        view.create();
        mViews.push(view);
        mActivity.setContentView(view);
        view.resume(true, mRequestCode);
    }

    private static NofFrameInnerView createView(Activity activity, int viewId) {
        switch (viewId) {
            case 102: return new NofRegisterByPhoneInnerView(activity);
            case 601: return new NofInnerCustomserviceView(activity);
            case 602: return new NofInnerChangePwdView(activity);
            case 603: return new NofInnerBindingPhone(activity);
            case 604: return new NofInnerForgetPwdView(activity);
            case 605: return new NofInnerResetPasswordView(activity);
            case 608: return new NofInnerFcmView(activity);
            case 103: // the personal center opened on its message tab
                // Stores 10010 in the preference that getIntKeyForValue reads with a default of
                // 10009, then falls through to case 600 without a break.
                NofUtils.setSharePreferences(activity, "jyw_personcenter_radiobutton_number", 10010);
            case 600: return new NofInnerPersonalCenterView(activity);
            case 9001: return new NofInnerFragementPayCenterView(activity);
            // Unknown codes return null, and push handles that case.
            default:
                return null;
        }
    }
}
