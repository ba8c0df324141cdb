/*
 * Shows one draggable image button on the current activity's decor view and connects it to a menu
 * click listener and to the shared touch listener. showFloatView first removes any earlier button,
 * then builds a new one. It passes the same main-thread handler to both listeners and places the
 * button at the left edge, a third of the way down the screen. The handler receives what codes
 * from the menu and touch code and sets the button's selected state on open and close messages.
 * onDestroyFloatView tears down the menu listener and detaches the button.
 */
package com.teldetro.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.teldetro.gamesdk.floatView.onlistener.NofFloatMenuOnClick;
import com.teldetro.gamesdk.floatView.onlistener.NofFloatViewOntouch;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 登录成功后显示在activity左边的悬浮按钮，点击打开菜单，可拖动停靠两边
 */
public class NofFloatView {
	private static final String TAG = "NofFloatView";
	private static NofFloatView mInstance;
	private ImageButton mFloatView = null;// 悬浮按钮
	private NofFloatMenuOnClick mMenuOnClick = null;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10020:// 菜单打开
			case 10025:// 菜单关闭
				Log.i(TAG, "menu " + msg.what + " show=" + msg.obj);
				// For these two codes msg.obj must be a Boolean; NofMenuLeft sends false when it
				// is dismissed, which deselects the button.
				mFloatView.setSelected((Boolean) msg.obj);
				break;
			case 10024:// 关闭提示
				Log.i(TAG, "hint closed");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on first call; later calls return the same instance, so one button is tracked across
	 * activities.
	 */
	public static NofFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new NofFloatView();
		}
		return mInstance;
	}

	public void showFloatView(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		// Skip rebuilding when the button is already a child of this activity's decor view.
		if (mFloatView != null && mFloatView.getParent() == decorView) {// 已经显示在该activity上
			return;
		}
		onDestroyFloatView();
		mFloatView = new ImageButton(activity);
		mFloatView.setBackgroundResource(NofUtils.addRInfo("drawable", "jyw_toolbar_normalbtn"));
		mMenuOnClick = new NofFloatMenuOnClick(activity, mHandler, mFloatView, decorView);
		// Registers this button with the touch singleton; without it onTouch ignores the button,
		// because it compares the touched view with the registered one.
		NofFloatViewOntouch.getInstance().attach(mFloatView, mMenuOnClick, mHandler);
		mFloatView.setOnClickListener(mMenuOnClick);
		mFloatView.setOnTouchListener(NofFloatViewOntouch.getInstance());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		// Integer division, e.g. a screen height of 1920 gives a top margin of 640.
		lp.topMargin = (int) NofUtils.getScreenHeight(activity) / 3;// 左边，屏幕高度三分之一处
		decorView.addView(mFloatView, lp);
	}

	public void onDestroyFloatView() {
		if (mMenuOnClick != null) {
			mMenuOnClick.destory();
		}
		if (mFloatView != null && mFloatView.getParent() != null) {
			((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
		}
	}
}
