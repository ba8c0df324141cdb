/*
 * Drives a phone-number registration screen: it inflates the register layout into a framed scroll
 * view, checks the number, code and password fields when a button is clicked, and runs each
 * network request on a RegisterThread. The thread puts its result in a Message and posts it to the
 * callback Handler, which reports the outcome in a toast on the Handler's thread. A successful
 * code request saves a session id that the later register request sends along. A successful
 * registration goes back, closes the login dialog and starts login with the entered phone number
 * and password.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofRegisterByPhoneInnerView extends NofFrameInnerView implements
		OnClickListener {

	private Activity mActivity;

	private ScrollView mScrollView;

	private ViewGroup mFrameView;

	private EditText mInputNumber;
	private EditText mInputCode;
	private EditText mInputPassword;
	private Button mVerificationCoedeButton;
	private Button mRegisterButton;

	private TextView mTitleLeftButton;

	/**
	 * Trimmed field values cached by onClick and the check methods; RegisterThread reads them from
	 * its own thread.
	 */
	private String mPhoneNumber = "";
	private String mVerificationCoede = "";
	private String mPassword = "";
	private CustProgressDialog mCustProgressDialog;

	int mType;
	/**
	 * Job codes passed to RegisterThread so that run() can pick which request to make.
	 */
	private final int getcode = 1;
	private final int register = 2;
	/**
	 * Session id from the last successful code request; each later success overwrites it, and the
	 * register call passes it on as it is.
	 */
	private String phpsessionid = "";

	public NofRegisterByPhoneInnerView(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener. Each branch checks the input, shows a progress dialog
		// kept in mCustProgressDialog for the callback, then starts a worker thread so that the
		// network call runs off the UI thread.
		if (v == mVerificationCoedeButton) {
			mPhoneNumber = mInputNumber.getText().toString().trim();
			if (checkverificationcodeInput()) {
				NofControlCenter.getInstance().setContinue(true);
				mCustProgressDialog = new CustProgressDialog(
						getContext(),
						NofUtils.addRInfo("style", "jyw_LoginDialog"), "获取验证码...");
				mCustProgressDialog.show();
				new RegisterThread(getcode).start();
			}
		} else if (v == mRegisterButton) {
			if (checkregisterInput()) {
				NofControlCenter.getInstance().setContinue(true);
				mCustProgressDialog = new CustProgressDialog(
						getContext(),
						NofUtils.addRInfo("style", "jyw_LoginDialog"), "注册中...");
				mCustProgressDialog.show();
				new RegisterThread(register).start();
			}
		}
	}

	/**
	 * Checks phone, code and password in that order and returns false at the first empty one after
	 * a toast, so one click reports only one problem. Unlike checkverificationcodeInput, it does
	 * not check the phone number's length.
	 */
	public boolean checkregisterInput() {
		mPhoneNumber = mInputNumber.getText().toString().trim();
		mVerificationCoede = mInputCode.getText().toString().trim();
		mPassword = mInputPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			ToastUtils.toastShow(mActivity, "手机号不能为空");
			return false;
		} else if (TextUtils.isEmpty(mVerificationCoede)) {
			ToastUtils.toastShow(mActivity, "验证码不能为空");
			return false;
		} else if (TextUtils.isEmpty(mPassword)) {
			ToastUtils.toastShow(mActivity, "密码不能为空");
			return false;
		} else {
			return true;
		}
	}

	public boolean checkverificationcodeInput() {
		mPhoneNumber = mInputNumber.getText().toString().trim();
		if (TextUtils.isEmpty(mPhoneNumber)) {
			ToastUtils.toastShow(mActivity, "请填写手机号码");
			return false;
		} else if (mPhoneNumber.length() != 11) {
			ToastUtils.toastShow(mActivity, "手机号码需为11位");
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The frame layout is the returned root. The register layout becomes its scroll view's
		// only child, and the scroll view is emptied first because a ScrollView accepts a single
		// direct child.
		mFrameView = (ViewGroup) inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_account_register_phone"), null);

		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo(
				"id", "jyw_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// Both base-class flags are turned off: this view finds its own title bar in initChildView
		// and supplies its own scroll view in getBaseView.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View baseView) {
		baseView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTitleLeftButton = (TextView) baseView.findViewById(NofUtils
				.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setText(NofUtils.addRInfo("string", "jyw_topbar_ret"));
		mTitleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button leaves this screen without sending any request.
				NofChangeCenterView.back(getContext());
			}
		});

		TextView title = (TextView) baseView.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		title.setText("注册");
		mInputNumber = (EditText) baseView.findViewById(NofUtils.addRInfo("id",
				"jyw_register_phone_input_number"));
		mInputCode = (EditText) baseView.findViewById(NofUtils.addRInfo("id",
				"jyw_register_phone_input_code"));
		mInputPassword = (EditText) baseView.findViewById(NofUtils.addRInfo(
				"id", "jyw_register_phone_input_password"));
		mVerificationCoedeButton = (Button) baseView.findViewById(NofUtils
				.addRInfo("id", "jyw_register_phone_verification_code"));
		mVerificationCoedeButton.setOnClickListener(this);
		mRegisterButton = (Button) baseView.findViewById(NofUtils.addRInfo(
				"id", "jyw_register_phone_submit_regitser"));
		mRegisterButton.setOnClickListener(this);
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {
	}

	class RegisterThread extends Thread {
		// Each thread keeps its own type, which run() reads to choose the request.
		final int mType;

		RegisterThread(int type) {
			this.mType = type;
		}

		@Override
		public void run() {
			// obtainMessage ties the message to callback, so the sendMessage call below delivers
			// it to handleMessage on the Handler's thread.
			Message msg = callback.obtainMessage();
			if (mType == getcode) {
				CommenHttpResult codeResult = NofLoginControl.getInstance()
						.getregistervericationcode(mActivity, mPhoneNumber);
				// A ret of 1 counts as success here and in the callback; only then is the session
				// id replaced.
				if (codeResult.getRet() == 1) {
					phpsessionid = codeResult.getSessionid();
				}
				msg.obj = codeResult;
			} else if (mType == register) {
				// Code and password are read from the fields again at run time, so the request
				// uses their current text. The phone number is the value cached when the button
				// was clicked.
				mVerificationCoede = mInputCode.getText().toString().trim();
				mPassword = mInputPassword.getText().toString().trim();
				msg.obj = NofLoginControl.getInstance().startphoneregister(
						mActivity, mPhoneNumber, mPassword, mVerificationCoede,
						phpsessionid);
			}
			callback.sendMessage(msg);
		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	 * that constructs this view. It tells the two request kinds apart by the class of msg.obj; an
	 * object of neither type shows nothing.
	 */
	Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hands the current progress dialog to NofControlCenter before any result is reported.
			NofControlCenter.getInstance().setmDialog(mCustProgressDialog);
			if (msg.obj instanceof CommenHttpResult) {
				CommenHttpResult codeResult = (CommenHttpResult) msg.obj;
				if (codeResult.getRet() == 1) {
					ToastUtils.toastShow(mActivity, "发送验证码成功");
				} else {
					ToastUtils.toastShow(mActivity, codeResult.getMsg());
				}
			} else if (msg.obj instanceof RegisterModel) {
				RegisterModel registerResult = (RegisterModel) msg.obj;
				if (registerResult.getRet() == 1) {
					ToastUtils.toastShow(mActivity, "注册成功");
					// On success the screen goes back and the login dialog, if one exists, is
					// dismissed. A new progress dialog is registered before registerSuccess, which
					// gets the phone number and password read from the fields again.
					NofChangeCenterView.back(getContext());
					if (NofLoginDialog.getInstance() != null) {
						NofLoginDialog.getInstance().dismiss();
					}
					CustProgressDialog pd = new CustProgressDialog(
							getContext(),
							NofUtils.addRInfo("style", "jyw_LoginDialog"),
							"登录中...");
					NofControlCenter.getInstance().setmDialog(pd);
					NofControlCenter.getInstance().registerSuccess(
							getContext(),
							mInputNumber.getText().toString().trim(),
							mInputPassword.getText().toString().trim(), true);
				} else {
					ToastUtils.toastShow(mActivity, registerResult.getMsg());
				}
			}
		}
	};
}
