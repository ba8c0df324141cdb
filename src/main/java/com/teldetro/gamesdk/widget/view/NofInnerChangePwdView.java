/*
 * A change-password page shown inside the shared pay frame. One confirm button validates the old,
 * new and confirm fields. toChangePwd then runs the change for the current account on an AsyncTask
 * and maps the int result to a toast. On success, the new password is saved to shared preferences
 * and to the stored login info, and the page navigates back. The isChanging flag drops new
 * requests while one is in flight.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerChangePwdView extends NofFrameInnerView implements
		View.OnClickListener {

	private View mFrameView;
	private ScrollView mScrollView;

	private TextView mTitleLeftButton;
	private TextView mTitleTextView;

	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private Button mConfirmBtn;
	private Dialog mProgressdialog = null;// 请求过程中的进度框
	private boolean isChanging = false;// 是否正在修改密码
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;// 异步加载

	public NofInnerChangePwdView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater layoutInflater) {
		// The form is placed inside the frame's scroll view, and the frame is returned as the
		// root.
		mFrameView = layoutInflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = layoutInflater.inflate(
				NofUtils.addRInfo("layout", "jyw_changepwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo(
				"id", "jyw_frame_scroll"));
		// A ScrollView accepts only one direct child, so it is cleared before the form is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		// The frame layout already supplies the title bar and scroll view, so these base-class
		// flags are turned off.
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View rootView) {
		mTitleLeftButton = (TextView) rootView.findViewById(NofUtils
				.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back button leaves without saving anything.
				NofChangeCenterView.back(getContext());
			}
		});

		mTitleTextView = (TextView) rootView.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string",
				"jyw_changepwd_title"));

		mOldPwdEdit = (EditText) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_changepwd_old_pwd"));
		mNewPwdEdit = (EditText) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_changepwd_new_pwd"));
		mConfirmPwdEdit = (EditText) rootView.findViewById(NofUtils.addRInfo(
				"id", "jyw_changepwd_confirm_pwd"));

		mConfirmBtn = (Button) rootView.findViewById(NofUtils.addRInfo("id",
				"jyw_changepwd_confirm_btn"));

		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: old, new, confirm, then a match; the first failure shows its
		// message and stops. For example, new "abc123" with confirm "abc124" gives "密码不一致".
		// Trimming means all-space input counts as empty, and surrounding spaces are never sent.
		if (v == mConfirmBtn) {
			String oldPwdStr = mOldPwdEdit.getText().toString().trim();
			String newPwdStr = mNewPwdEdit.getText().toString().trim();
			String confirmPwdStr = mConfirmPwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwdStr)) {
				Toast.makeText(getContext(), "旧密码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(newPwdStr)) {
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (TextUtils.isEmpty(confirmPwdStr)) {
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (!newPwdStr.equals(confirmPwdStr)) {
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// The account is read from the control center at click time.
				toChangePwd(getContext(),
						NofControlCenter.getInstance().getAccount(getContext()),
						oldPwdStr, newPwdStr);
			}
		}
	}

	private void toChangePwd(final Context context, final String account,
			final String oldPassword, final String newpassword) {
		// A request already in flight makes this call a no-op until onPostExecute clears the flag.
		if (isChanging) {
			return;
		}
		isChanging = true;
		NofControlCenter.getInstance().setContinue(true);
		mProgressdialog = new CustProgressDialog(getContext(),
				NofUtils.addRInfo("style", "jyw_LoginDialog"), getContext()
						.getString(
								NofUtils.addRInfo("string", "jyw_progress_wait")));
		mProgressdialog.show();
		mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread. The returned code is interpreted only in onPostExecute.
				return NofLoginControl.getInstance().startChangePassword(
						context, account, oldPassword, newpassword);
			}

			protected void onPostExecute(Integer result) {
				// Dismissing the dialog and clearing the flag before the switch means every result
				// code lets the user try again.
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				isChanging = false;
				switch (result) {
				case 1:
					Toast.makeText(getContext(), "修改密码成功", Toast.LENGTH_SHORT)
							.show();
					// The new password is stored both in shared preferences and in the saved login
					// info, under the account NofPlatform reports, so later logins use it.
					NofUtils.setSharePreferences(getContext(), "jyw_password",
							newpassword);
					LoginInfoUtils.addLoginInfoToSDCard(getContext(),
							NofPlatform.getInstance().nofGetAccount(getContext()),
							newpassword, true);
					NofChangeCenterView.back(getContext());
					break;
				// -1 and the default branch show the same message. Only -9, -8 and -7 get specific
				// text.
				case -1:
					Toast.makeText(getContext(), "修改密码失败", Toast.LENGTH_SHORT)
							.show();
					break;

				case -9:
					Toast.makeText(getContext(), "旧密码输入错误",
							Toast.LENGTH_SHORT).show();
					break;
				case -8:
					Toast.makeText(getContext(), "密码格式不符合要求，应由6-18位字母和数字组合！",
							Toast.LENGTH_SHORT).show();
					break;
				case -7:
					Toast.makeText(getContext(), "请先登录再进行操作",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getContext(), "修改密码失败", Toast.LENGTH_SHORT)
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

	/**
	 * Simply defers to the base class.
	 */
	protected void pause() {
		super.pause();
	}

}
