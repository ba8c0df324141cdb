/*
 * Shows a login-type chooser whose style, layout and view ids are looked up by name through
 * NofUtils.addRInfo. init inflates the layout and wires one shared click listener to the three
 * entries. Choosing the phone entry closes the dialog and passes the activity to NofControlCenter
 * to log in. show sizes the window by screen orientation before displaying it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofChooseLoginTypeDialog extends Dialog {
	private Activity mActivity;
	private View mPhone;
	private View mWechat;
	private View mQQ;

	/**
	 * The theme argument is not used; the named dialog style is applied instead.
	 */
	public NofChooseLoginTypeDialog(Context context, int theme) {
		super(context, NofUtils.addRInfo("style", "jyw_login_dialog"));
		init(context);
	}

	public NofChooseLoginTypeDialog(Context context) {
		super(context, NofUtils.addRInfo("style", "jyw_login_dialog"));
		init(context);
	}

	private void init(Context context) {
		setCanceledOnTouchOutside(false);
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// kept for login and for the display size in show.
		this.mActivity = (Activity) context;
		View view = View.inflate(context, NofUtils.addRInfo("layout", "jyw_login_dialog"), null);
		setContentView(view);
		mPhone = view.findViewById(NofUtils.addRInfo("id", "jyw_login_phone"));
		mWechat = view.findViewById(NofUtils.addRInfo("id", "jyw_login_wechat"));
		mQQ = view.findViewById(NofUtils.addRInfo("id", "jyw_login_qq"));
		mPhone.setOnClickListener(onClickListener);
		mWechat.setOnClickListener(onClickListener);
		mQQ.setOnClickListener(onClickListener);
	}

	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are compared by identity with the fields set in init.
			if (v == mPhone) {
				dismiss();
				NofControlCenter.getInstance().login(mActivity);
			} else if (v == mWechat) {
				System.out.println("");
			} else if (v == mQQ) {
			}
		}
	};

	@Override
	public void show() {
		Window dialogWindow = getWindow();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int actWidth = (int) NofUtils.getScreenWidth(mActivity);
		int actHeight = (int) NofUtils.getScreenHeight(mActivity);
		// 横屏
		if (actWidth > actHeight) {
			lp.width = display.getWidth();
			lp.height = display.getHeight();
		} else {
			lp.width = (int) (display.getWidth() * 0.5);
			lp.height = display.getHeight();
		}
		// The attributes are set before super.show so the window first appears at these sizes.
		dialogWindow.setAttributes(lp);
		super.show();
	}
}
