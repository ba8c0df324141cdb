/*
 * Drag handling shared by every float button through one instance; attach stores the current
 * button, its click listener and its handler. On down it records the position. Moving past the
 * touch slop starts a drag, which closes the menu and shifts the margins by each raw delta. On up
 * after a drag it snaps the button to the nearer side, tells the click listener which side, and
 * clamps the top. When there was no drag it returns false, so the click listener fires.
 */
package com.teldetro.gamesdk.floatView.onlistener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * 悬浮按钮的拖动：跟随手指移动，松开时停靠到父控件较近的一边，并告诉NofFloatMenuOnClick按钮所在方位
 */
public class NofFloatViewOntouch implements View.OnTouchListener {
	private static NofFloatViewOntouch mInstance;
	private ImageButton mFloatView = null;// 悬浮按钮
	private NofFloatMenuOnClick mMenuOnClick = null;// 悬浮按钮的点击监听
	private Handler mHandler = null;
	private int mLastX, mLastY;// 上一次触摸的屏幕坐标
	private int mDownX, mDownY;// 按下时的屏幕坐标
	private boolean mIsDrag = false;// 是否在拖动

	public static NofFloatViewOntouch getInstance() {
		if (mInstance == null) {
			mInstance = new NofFloatViewOntouch();
		}
		return mInstance;
	}

	/**
	 * 登记当前的悬浮按钮、它的点击监听和消息handler
	 */
	public void attach(ImageButton floatView, NofFloatMenuOnClick menuOnClick, Handler handler) {
		mFloatView = floatView;
		mMenuOnClick = menuOnClick;
		mHandler = handler;
	}

	/**
	 * 显示或关闭hint；关闭时同时关闭菜单，并把what发给handler
	 */
	public void isFloatHint(boolean isShow, int what) {
		// Does nothing until attach has run.
		if (mMenuOnClick == null) {
			return;
		}
		if (!isShow) {
			mMenuOnClick.setPopToHint(true);
		}
		// obtainMessage(what, obj) boxes isShow as a Boolean in msg.obj.
		mHandler.sendMessage(mHandler.obtainMessage(what, isShow));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v != mFloatView) {
			return false;
		}
		// Raw screen coordinates, so the deltas are not thrown off by the view moving under the
		// finger.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mIsDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// E.g. with a slop of 16 px, a 20 px move starts the drag; smaller jitter still counts
			// as a click.
			if (!mIsDrag && (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)) {
				mIsDrag = true;
				mMenuOnClick.setPopToHint(true);// 拖动时关闭菜单
			}
			if (mIsDrag) {
				lp.leftMargin += x - mLastX;
				lp.topMargin += y - mLastY;
				v.setLayoutParams(lp);
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mIsDrag) {// 没有拖动，当作点击
				return false;
			}
			View parent = (View) v.getParent();
			// Compares the button's centre with the parent's centre: parent 1080, button 100,
			// margin 400 gives 450 < 540, so it docks left.
			if (lp.leftMargin + v.getWidth() / 2 < parent.getWidth() / 2) {// 停靠左边
				lp.leftMargin = 0;
				mMenuOnClick.setPosition(10026);
			} else {// 停靠右边
				lp.leftMargin = parent.getWidth() - v.getWidth();
				mMenuOnClick.setPosition(10022);
			}
			// Keeps the button fully on screen vertically, between 0 and parent height minus
			// button height.
			lp.topMargin = Math.max(0, Math.min(lp.topMargin, parent.getHeight() - v.getHeight()));
			v.setLayoutParams(lp);
			v.setPressed(false);
			break;
		}
		// True consumes the event after a drag, so no click follows a drag.
		return mIsDrag;
	}
}
