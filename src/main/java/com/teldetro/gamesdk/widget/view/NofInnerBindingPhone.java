/*
 * A bind-phone page shown inside the shared pay frame, made of a phone field with a send-code
 * button and a code field with a bind button. Both buttons route through toGetBinding, which runs
 * the network call on an AsyncTask and handles its int result on the UI thread. The isChanging
 * flag drops new requests while one is in flight. Once a code is sent, the phone field is locked
 * and a 60-second countdown disables the send button; detaching the view cancels it. On a
 * successful bind, the session is marked as bound, the page navigates back, and the person-center
 * home page is notified.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerBindingPhone extends NofFrameInnerView implements View.OnClickListener {

	private View mFrameView;
	private ScrollView mScrollView;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private RelativeLayout mRelayout;
	private Activity mActivity;
	private NofListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;

	private TextView mPhoneTips;
	private EditText mphoneEdit;
	private Button mPhoneBtn;

	private EditText mCodeEdit;
	private Button mCodeBtn;
	private Dialog mProgressdialog = null;// 请求过程中的进度框
	private boolean isChanging = false;// 是否正在请求
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;// 异步加载
	private CountDownTimer mCountDownTimer;

	public NofInnerBindingPhone(Context context) {
		super(context);
		// The cast throws if the context is not an Activity. mActivity is later used to post the
		// bind-success callback.
		this.mActivity = (Activity) context;
	}

	@Override
	protected View getBaseView(LayoutInflater layoutInflater) {
		// The frame is inflated first, and the binding form is then placed inside its scroll view.
		// The frame, not the form, becomes the root view.
		mFrameView = layoutInflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = layoutInflater.inflate(
				NofUtils.addRInfo("layout", "jyw_bindingphone_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo(
				"id", "jyw_frame_scroll"));
		// A ScrollView accepts only one direct child, so any existing child is removed before the
		// form is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// The frame layout inflated in getBaseView already has its own title bar and scroll view,
		// so these base-class flags are turned off.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View rootView) {
		// The root view is stretched to fill its LinearLayout parent both ways.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mTitleLeftButton = (TextView) rootView.findViewById(NofUtils
				.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restores focus to the phone field, which a successful code send disables, before
				// leaving the page.
				mphoneEdit.setFocusableInTouchMode(true);
				mphoneEdit.setFocusable(true);
				mphoneEdit.requestFocus();
				NofChangeCenterView.back(getContext());
			}
		});

		mTitleTextView = (TextView) rootView.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string",
				"jyw_personal_center_bindphone"));

		mPhoneTips = (TextView) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_bindingphone_tips"));

		// The tips string is a format template that receives the current account as its argument.
		String tipsText = String.format(
				getResources().getString(
						NofUtils.addRInfo("string", "jyw_bindingphone_tips")),
				NofControlCenter.getInstance().getAccount(getContext()));
		mPhoneTips.setText(tipsText);

		mphoneEdit = (EditText) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_bindingphone_phone_edit"));
		mCodeEdit = (EditText) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_bindingphone_code_edit"));

		mPhoneBtn = (Button) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_bindingphone_phone_Btn"));
		mCodeBtn = (Button) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_bindingphone_code_btn"));

		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {
	}

	@Override
	public void onClick(View v) {
		// Each button validates only its own field. A value that is empty after trimming shows a
		// prompt and sends no request.
		if (v == mPhoneBtn) {
			String phoneString = mphoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneString)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			toGetBinding(getContext(), phoneString, 1);
		} else if (v == mCodeBtn) {
			String codeString = mCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeString)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			toGetBinding(getContext(), codeString, 2);
		}
	}

	private void downTime() {
		// Runs for 60,000 ms with 1,000 ms ticks. For example, with 42,300 ms left the label reads
		// "42秒". The button is disabled on every tick and re-enabled on finish.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mPhoneBtn.setEnabled(false);
				mPhoneBtn.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText("获取验证码");
			}
		};
		mCountDownTimer.start();
	}

	private void downTimeCancel() {
		// Does nothing if no countdown was started. Otherwise it stops the countdown and restores
		// the button immediately, without waiting for onFinish.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mPhoneBtn.setEnabled(true);
			mPhoneBtn.setText("获取验证码");
		}
	}

	// type 1: 获取验证码，type 2: 提交验证码绑定
	private void toGetBinding(final Context context, final String phoneOrCode,
			final int type) {
		// Clicks made while a request is running are ignored. The flag is cleared only in
		// onPostExecute, so each accepted request must complete first.
		if (isChanging) {
			return;
		}
		isChanging = true;
		NofControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getContext(),
				NofUtils.addRInfo("style", "jyw_LoginDialog"), getContext()
						.getString(
								NofUtils.addRInfo("string",
										"jyw_sendverificationcodeing")));
		mProgressdialog.show();
		mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// The initial 1 is always overwritten, because one of the two branches always
				// runs.
				int flag = 1;
				if (type == 1) {
					flag = NofLoginControl.getInstance().startGetBindingCode(
							context, phoneOrCode);
				} else {
					flag = NofLoginControl.getInstance().startGetBinding(
							context, phoneOrCode);
				}
				return flag;
			}

			protected void onPostExecute(Integer result) {
				// The dialog is dismissed and the flag cleared before the result is inspected, so
				// every outcome leaves the page ready for another attempt.
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				isChanging = false;
				switch (result) {
				case 1:
					if (type == 1) {
						// The phone field is locked so the number that received the code cannot be
						// edited while the countdown runs.
						mphoneEdit.setFocusable(false);
						mphoneEdit.setFocusableInTouchMode(false);
						downTime();
						Toast.makeText(getContext(), "验证码已发送",
								Toast.LENGTH_SHORT).show();
					} else {
						mphoneEdit.setFocusableInTouchMode(true);
						mphoneEdit.setFocusable(true);
						mphoneEdit.requestFocus();
						Toast.makeText(getContext(), "绑定成功",
								Toast.LENGTH_SHORT).show();
						// Marks the shared session as bound, so later reads of the session see the
						// new state.
						NofBaseInfo.gSessionObj.setBindPhone("1");
						NofChangeCenterView.back(getContext());
						mOnBindPhoneSucListener = NofPersonCenterFrgmentHomePage
								.getInstance();
						// onPostExecute already runs on the UI thread, so this queues the listener
						// call to run after the current work finishes.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mOnBindPhoneSucListener
										.onBindPhoneSucListener();
							}
						});
					}
					break;
				// Only -15, -13 and -10 get specific messages; every other non-1 result falls to
				// the generic failure toast.
				case -15:
					Toast.makeText(getContext(), "每天只能发送3次手机验证码",
							Toast.LENGTH_SHORT).show();
					Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case -13:
					Toast.makeText(getContext(), "发送手机验证码信息失败",
							Toast.LENGTH_SHORT).show();
					break;
				case -10:
					Toast.makeText(getContext(), "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				super.onPostExecute(result);
			}

			protected void onCancelled() {
				Log.i("oncancelled", "onCancelled");
				super.onCancelled();
			}
		};
		mAsyncTask.execute();
	}

	protected void pause() {
		super.pause();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the countdown when the view leaves the window, so its ticks no longer update a
		// detached button.
		downTimeCancel();
	}


}
