/*
 * Recovers a password in two steps using the phone number bound to the account. Pressing get-code
 * checks the account and phone fields and calls toFindPwd with type 1, which asks for a code. On
 * success a 60-second countdown disables the button. Pressing confirm sends the entered code with
 * the account saved at the get-code step as type 2. On success the account is saved to shared
 * preferences, this view registers as NofInnerResetPasswordView's listener, and view 605 is shown.
 * When that view calls onChangePwdUsePhoneListener, this view simulates a back press. userAccount,
 * isChanging and mCountDownTimer are the state the handlers share.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;
import com.teldetro.gamesdk.widget.NofTransferInfo;

import java.util.Timer;

public class NofInnerForgetPwdView extends NofFrameInnerView implements
		View.OnClickListener, NofListeners.OnChangePwdUsePhoneListener {
	private TextView mTitleLeftButton;

	private View mFrameView;

	private ScrollView mScrollView;
	private TextView mTitleTextView;

	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private Button mPhoneGetCodeBtn;
	private Button mConfirmBtn;
	private Dialog mProgressdialog = null;

	/**
	 * Written only by the get-code branch of onClick, and read by confirm and by the success path
	 * that hands the account onward.
	 */
	private String userAccount;

	public NofInnerForgetPwdView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		this.mFrameView = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_forgetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils
				.addRInfo("id", "jyw_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;

	}

	private int cnt = 30;

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {

		this.mTitleLeftButton = (TextView) view.findViewById(NofUtils
				.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                cnt=40;
				// Restores the get-code button's label and clickability before leaving the view.
				mPhoneGetCodeBtn.setText("获取验证码");
				mPhoneGetCodeBtn.setClickable(true);

				NofChangeCenterView.back(getContext());
			}
		});

		this.mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_forget_password"));

		mAccountEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_code_edit"));
		// The confirm button is the view with the code_btn id, and the get-code button is the one
		// with the phone_btn id.
		mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_code_btn"));
		mPhoneGetCodeBtn = (Button) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_phone_btn"));

		mPhoneGetCodeBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {

	}

	@Override
	protected void pause() {
		super.pause();
	}

	private boolean isChanging = false;

	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;

	@Override
	public void onClick(View v) {
		// The two branches are separate checks, and a click matches at most one of the two
		// buttons.
		if (v == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// userAccount is captured when the get-code button is pressed. Confirming therefore
			// checks against that account, not whatever the field holds now. Before that press it is
			// empty, so confirm is refused.
			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			toFindPwd(userAccount, code, 2);
		}
		if (v == mPhoneGetCodeBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			// Each get-code press replaces the saved account with the current field text, even if
			// a later check stops the request.
			userAccount = mAccountEdit.getText().toString().trim();

			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone number travels in the phoneOrCode parameter. With type 1, doInBackground
			// sends it to startFindPasswordCode.
			toFindPwd(userAccount, phone, 1);

		}

	}

	private Timer mTimer = new Timer();
	private CountDownTimer mCountDownTimer;

	private void downTime() {
		// Counts down 60,000 ms with a tick every 1,000 ms. Integer division truncates the label,
		// so 59,400 ms remaining shows as "59秒".
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The button is disabled on every tick and enabled again only in onFinish or
				// downTimeCancel.
				mPhoneGetCodeBtn.setEnabled(false);
				mPhoneGetCodeBtn.setText(millisUntilFinished / 1000 + "秒");

			}

			@Override
			public void onFinish() {
				mPhoneGetCodeBtn.setEnabled(true);
				mPhoneGetCodeBtn.setText("获取验证码");

			}
		};
		mCountDownTimer.start();
	}

	/**
	 * Does nothing if no countdown has started. Otherwise it stops the countdown and restores the
	 * button at once.
	 */
	private void downTimeCancel() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mPhoneGetCodeBtn.setEnabled(true);
			mPhoneGetCodeBtn.setText("获取验证码");

		}
	}

	// type 1 requests a code for the phone number, otherwise the entered code is checked
	private void toFindPwd(final String account, final String phoneOrCode,
			final int type) {

		// Ignores repeat taps while a request is in flight; cleared in onPostExecute, whichever step ran.
		if (isChanging)
			return;
		isChanging = true;
		NofControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getContext(),
				NofUtils.addRInfo("style", "jyw_LoginDialog"),
				getContext().getString(
						NofUtils.addRInfo("string", "jyw_progress_wait")));
		mProgressdialog.show();
		mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Runs on a worker thread. type 1 asks for a code to be sent, and any other type
				// checks the entered code.
				int result;
				if (type == 1) {
					result = NofLoginControl.getInstance()
							.startFindPasswordCode(getContext(), account,
									phoneOrCode);
				} else {
					result = NofLoginControl.getInstance()
							.startPasswordCodeCheck(getContext(), account,
									phoneOrCode);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				// The flag is cleared before the switch, so every result, including the default
				// case, allows a new request.
				isChanging = false;
				switch (result) {
				case 1:
					if (type == 1) {
						// The countdown starts only after a successful send, so a failed request
						// leaves the button usable.
						downTime();
						Toast.makeText(getContext(), "获取验证码成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), "验证成功",
								Toast.LENGTH_SHORT).show();
						// The same 605 is passed to toShowNextView. The info carries the account
						// under the key "account".
						NofTransferInfo info = new NofTransferInfo(605);
						info.addElement("account", userAccount);
						// The account is also saved in shared preferences under
						// "jyw_resetpassword_account".
						NofUtils.setSharePreferences(getContext(),
								"jyw_resetpassword_account", userAccount);
						// Registration happens before the switch, so the reset view already holds
						// this listener when it is shown.
						NofInnerResetPasswordView.setChangePwdUsePhoneListener(NofInnerForgetPwdView.this);
						NofChangeCenterView.toShowNextView(605, info);
					}
					break;
				// Codes -17 to -14 each map to their own message. Any other code, including 0,
				// falls to the general failure toast.
				case -17:
					Toast.makeText(getContext(), "输入的手机号码与绑定的手机号码不一致",
							Toast.LENGTH_SHORT).show();
					break;
				case -16:
					Toast.makeText(getContext(), "账号没有绑定手机号码",
							Toast.LENGTH_SHORT).show();
					break;
				case -15:
					Toast.makeText(getContext(), "每天只能发送3次手机验证码",
							Toast.LENGTH_SHORT).show();
					break;
				case -14:
					Toast.makeText(getContext(), "验证码输入错误",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getContext(), "发送请求失败",
							Toast.LENGTH_SHORT).show();

					break;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				Log.i("oncancelled", "onCancelled");
				super.onCancelled();
			}
		};
		mAsyncTask.execute();
	}

	@Override
	public void onChangePwdUsePhoneListener() {
       // performClick runs the back listener: it restores the get-code button and then goes back.
       mTitleLeftButton.performClick();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running countdown so that later ticks do not change the button after the view
		// has left the window.
		downTimeCancel();
		mTimer.cancel();
	}

}
