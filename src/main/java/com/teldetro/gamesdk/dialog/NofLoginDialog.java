/*
 * Builds two views up front, a login form and a quick-register form, and swaps the dialog's
 * content between them, so text typed in either survives switching. A static field tracks the
 * showing instance: show sets it, and dismiss clears it only while it still points here. Login and
 * registration both hand off their work. Login gives NofControlCenter a progress dialog and calls
 * autoLogin there; registration starts NofRegisterThread, guarded by that class's static flag.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.List;

/**
 * Account and password login. Saved accounts (newest first) fill the fields; links lead to
 * account registration, phone registration (view 102) and forgotten password (view 604).
 */
public class NofLoginDialog extends Dialog implements View.OnClickListener {

    private static NofLoginDialog instance = null;
    private Activity mActivity;
    private List<LoginInfo> mList;
    private View mLoginView, mRegisterView;
    private EditText mAccountEdit, mPasswordEdit, mRegAccountEdit, mRegPasswordEdit;
    private View mLoginBtn, mMoreBtn, mRegLink, mPhoneRegLink, mForgetLink, mRegisterBtn, mRegBackBtn;

    /**
     * The dialog that is showing, or null.
     */
    public static NofLoginDialog getInstance() {
        return instance;
    }

    public NofLoginDialog(Activity activity, List<LoginInfo> list) {
        super(activity, NofUtils.addRInfo("style", "jyw_login_dialog"));
        this.mActivity = activity;
        this.mList = list;
        setCanceledOnTouchOutside(false);
        mLoginView = View.inflate(activity, NofUtils.addRInfo("layout", "jyw_login"), null);
        mRegisterView = View.inflate(activity, NofUtils.addRInfo("layout", "jyw_account_register_quick"), null);
        mAccountEdit = (EditText) mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"));
        mPasswordEdit = (EditText) mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"));
        mLoginBtn = mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log"));
        mMoreBtn = mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_account_login_more"));
        mRegLink = mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_account_login_reg"));
        mPhoneRegLink = mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_llayout_phoneregister"));
        mForgetLink = mLoginView.findViewById(NofUtils.addRInfo("id", "jyw_login_forget_password"));
        mRegAccountEdit = (EditText) mRegisterView.findViewById(NofUtils.addRInfo("id", "jyw_account_register_account"));
        mRegPasswordEdit = (EditText) mRegisterView.findViewById(NofUtils.addRInfo("id", "jyw_account_register_password"));
        mRegisterBtn = mRegisterView.findViewById(NofUtils.addRInfo("id", "jyw_register_button"));
        mRegBackBtn = mRegisterView.findViewById(NofUtils.addRInfo("id", "jyw_register_login_button"));
        // Every id must resolve in its layout, because a missing view is null here and
        // setOnClickListener would throw. onClick tells the seven views apart by identity.
        for (View v : new View[]{mLoginBtn, mMoreBtn, mRegLink, mPhoneRegLink, mForgetLink, mRegisterBtn, mRegBackBtn}) {
            v.setOnClickListener(this);
        }
        // With no saved accounts the More button is hidden, so onClick never builds a chooser from
        // a null or empty mList.
        if (list != null && list.size() > 0) {
            fill(NofLoginControl.getLastLoginInfo(activity, list));
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
        setContentView(mLoginView);
    }

    private void fill(LoginInfo info) {
        mAccountEdit.setText(info.getU());
        mPasswordEdit.setText(info.getP());
    }

    @Override
    public void show() {
        // Set before showing, so getInstance finds the dialog while it is up.
        instance = this;
        super.show();
    }

    @Override
    public void dismiss() {
        // For example, if dialog A is shown and then B, dismissing A leaves instance pointing at
        // B.
        if (instance == this) {
            instance = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginBtn) {
            login();
        } else if (v == mMoreBtn) {
            // Names are listed in mList order, so the chosen index maps straight back to its
            // LoginInfo.
            String[] accounts = new String[mList.size()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = mList.get(i).getU();
            }
            new AlertDialog.Builder(mActivity).setItems(accounts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fill(mList.get(which));
                }
            }).show();
        } else if (v == mRegLink) {
            // Only the content swaps; both views keep their text, so returning to login finds the
            // fields as they were left.
            setContentView(mRegisterView);
        } else if (v == mRegBackBtn) {
            setContentView(mLoginView);
        } else if (v == mRegisterBtn) {
            String account = mRegAccountEdit.getText().toString().trim();
            String password = mRegPasswordEdit.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_accpassword_isempty")));
            } else if (!NofRegisterThread.isRegistering()) {
                NofRegisterThread.setIsRegistering(true);
                new NofRegisterThread(mActivity, account, password).start();
            }
        } else if (v == mPhoneRegLink) {
            // Phone registration and password recovery leave this dialog as it is and open
            // NofControlCenter's screens.
            NofControlCenter.getInstance().registerbyphone(mActivity);
        } else if (v == mForgetLink) {
            NofControlCenter.getInstance().enterForgetPwdCenter(mActivity);
        }
    }

    private void login() {
        String account = mAccountEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_accpassword_isempty")));
            return;
        }
        // The progress dialog is built here and handed to NofControlCenter; it is not shown here.
        NofControlCenter.getInstance().setmDialog(new CustProgressDialog(mActivity,
                NofUtils.addRInfo("style", "jyw_LoginDialog"),
                mActivity.getString(NofUtils.addRInfo("string", "jyw_is_logining"))));
        NofControlCenter.getInstance().autoLogin(mActivity, account, password, false);
    }
}
