/*
 * Collects a real name and an ID number and submits them to the server. onClick checks the two
 * fields, then toSetFcm shows a progress dialog and runs SystemService.fcm with NofBaseInfo.gAppId
 * on an AsyncTask. onPostExecute reads the JSON "ret" field. With ret 1 it marks the session's fcm
 * flag as "1", goes back, and asks the person-center home page to update. With ret -100 it shows
 * the server's "msg". isChanging blocks a second submit while one is running.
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
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NofInnerFcmView extends NofFrameInnerView implements
		View.OnClickListener {
	private View mFrameView;

	private ScrollView mScrollView;

	private TextView mTitleLeftButton;

	private TextView mTitleTextView;

	private EditText mRealName;
	private EditText mIdCard;

	private Button mConfirmBtn;
	
	/**
	 * A new dialog is created for each submit and closed in onPostExecute.
	 */
	private Dialog mProgressdialog = null;

	public NofInnerFcmView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		this.mFrameView = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_fcm_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils
				.addRInfo("id", "jyw_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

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
				NofChangeCenterView.back(getContext());
			}
		});
		this.mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_fcm_title"));

		mRealName = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_realname_edit"));
		mIdCard = (EditText) view.findViewById(NofUtils
				.addRInfo("id", "jyw_idCard"));
		mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id",
				"jyw_fcm_confirm_btn"));

		// Confirm clicks are handled by this view's own onClick.
		mConfirmBtn.setOnClickListener(this);

	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {

	}

	@Override
	protected void pause() {
		super.pause();

	}

	/**
	 * isChanging is set in toSetFcm and cleared in onPostExecute; both run on the UI thread.
	 */
	private boolean isChanging = false;

	private AsyncTask<Void, String, String> mAsyncTask = null;

	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			// Both values are trimmed, so input made only of spaces counts as empty.
			String realName = mRealName.getText().toString().trim();
			String idCard = mIdCard.getText().toString().trim();
			if (TextUtils.isEmpty(realName)) {
				Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(idCard)) {
				Toast.makeText(getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Only the length is checked. After trimming, 17 or 19 characters are refused but any
			// 18 characters pass to the server.
			if(idCard.length()!=18){
				Toast.makeText(getContext(), "请输入18位身份证号码", Toast.LENGTH_SHORT)
				.show();
		        return;
			}

			toSetFcm(getContext(), realName, idCard);
		}

	}

     private void toSetFcm(final Context context, final String realName, final String idCard) {
    	 // Returns at once while an earlier submit is still waiting for its reply.
    	 if (isChanging)
				return;
			isChanging = true;
			NofControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(getContext(),
					NofUtils.addRInfo("style", "jyw_LoginDialog"),
					getContext().getString(
							NofUtils.addRInfo("string", "jyw_progress_wait")));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, String, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Runs on a worker thread and returns the raw response text for onPostExecute
					// to parse.
					return SystemService.getInstance().fcm(NofBaseInfo.gAppId, realName, idCard);
				}

				@Override
				protected void onPostExecute(String result) {
					// The dialog is closed and the flag cleared before parsing, so the user can
					// submit again whatever the reply holds.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					try {
						JSONObject obj = new JSONObject(result);
						// getInt throws JSONException if "ret" is missing or not a number. That is
						// caught below, and the view stays open.
						int ret = obj.getInt("ret");
						if (ret == 1) {
							// The session flag is set before going back and before the home page
							// is told to refresh its fcm display.
							NofBaseInfo.gSessionObj.setFcm("1");
							NofChangeCenterView.back(getContext());
							NofPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
						} else if (ret == -100) {
							Toast.makeText(context, obj.optString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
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

}
