/*
 * Click handler for the floating button that toggles one of two popup menus according to the side
 * set through setPosition. Each click reads the button's and parent's screen positions and builds
 * both menus on first use. It then either dismisses the menu for the current side or shows it
 * anchored to the parent view. The handler gets a message on every click, carrying 10020 and true
 * only when a menu was opened. setPopToHint and destory dismiss any menu still showing.
 */
package com.teldetro.gamesdk.floatView.onlistener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.teldetro.gamesdk.floatView.NofMenuLeft;
import com.teldetro.gamesdk.floatView.NofMenuRight;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 此类主要功能，实现点击悬浮框，获取悬浮框所在实际位置，判断left和right两个菜单谁显示或者消失
 *
 */
public class NofFloatMenuOnClick implements View.OnClickListener {
	private Context mContext = null;
	private Handler mHandler = null;
	private ImageButton mFloatView = null;// 悬浮按钮
	private View mParentView = null;// 父控件为悬浮框悬浮的界面，只用获取视图，弹出popwindow参数id--值必须为一个view
	private int[] mFloatViewLocation;// 获取悬浮按钮所在屏幕坐标（实际坐标）
	private int[] mParentLocation;// 获取父控件所在屏幕坐标
	private final int RIGHT = 10003;
	private final int LEFT = 10026;
	/**
	 * 10026 is LEFT and the switch treats 10022 as right; any other value, such as RIGHT's 10003,
	 * matches no case, so a click shows nothing.
	 */
	private int mPosition = LEFT;// 此position为悬浮按钮所在方位（10022为右边，10026为左边）
	/**
	 * Reset to false when the hint is closed; the toggle in onClick checks isShowing rather than
	 * this flag.
	 */
	private boolean mIsPopShow = false;// 初始化菜单未显示
	private NofMenuLeft mViewLeft = null;// left菜单布局
	private NofMenuRight mViewRight = null;// right菜单布局

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public NofFloatMenuOnClick(Context context, Handler handler, ImageButton view, View parentView) {
		this.mContext = context;
		this.mHandler = handler;
		this.mFloatView = view;
		this.mParentView = parentView;
	}

	/**
	 * 关闭hint,同时关闭菜单menu
	 */
	public void setPopToHint(boolean isDisMissHint) {
		// The menus are dismissed whether or not isDisMissHint is true; the flag only decides
		// whether mIsPopShow is reset.
		if (isDisMissHint) {//如果关闭hint需要处理的一些操作：关闭disMissMenu，包括一些判断的boolean
			mIsPopShow = false;
		}
		if (mViewLeft != null && mViewLeft.isShowing()) {//dismiss all menu
			mViewLeft.dismiss();
		}
		if (mViewRight != null && mViewRight.isShowing()) {
			mViewRight.dismiss();
		}
	}

	/**
	 * Same dismissals as setPopToHint, without touching mIsPopShow; meant for when the host
	 * finishes.
	 */
	public void destory() {
		if (mViewLeft != null && mViewLeft.isShowing()) {//finish的时候将菜单dismiss处理
			mViewLeft.dismiss();
		}
		if (mViewRight != null && mViewRight.isShowing()) {
			mViewRight.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Positions are read before showing because the Y offset uses the button's current screen
		// Y.
		getPoint();
		Message msg = mHandler.obtainMessage();
		// Menus are built on the first click and reused afterwards, so each layout is inflated
		// once.
		if (mViewLeft == null) {
			mViewLeft = new NofMenuLeft(mContext, mHandler, mFloatView);
		}
		if (mViewRight == null) {
			mViewRight = new NofMenuRight(mContext, mHandler, mFloatView);
		}
		switch (mPosition) {// 匹配当前悬浮按钮的位置,显示对应的菜单，点击后菜单消失
		case LEFT:// 当前button在左边，则显示或关闭left菜单
			if (mViewLeft != null && mViewLeft.isShowing()) {
				mViewLeft.dismiss();
			} else {
				// X offset is half the button width. Y offset is -(screen height - button Y): with
				// a 1920 screen and the button at Y 1500 it is -420, which lifts the popup from
				// below a screen-bottom anchor up to Y 1500.
				mViewLeft.showAsDropDown(mParentView, mFloatView.getWidth() / 2,
						-(int) (NofUtils.getScreenHeight(mContext) - mFloatViewLocation[1]));// 设置view
																				// left菜单显示
				msg.obj = true;
				msg.what = 10020;//发一个open消息
			}
			break;
		case 10022:// 当前button在右边，则显示或关闭right菜单
			if (mViewRight != null && mViewRight.isShowing()) {
				mViewRight.dismiss();
			} else {
				/**
				 * 此处正确设置X，Y偏移量，不然会按照View左上角作为坐标原点进行偏移
				 */
				mViewRight.getContentView().measure(0, 0);// 获取该布局占用的长宽
				// X = screen width - menu width - half the button: for example 1080 - 400 - 60 =
				// 620, so the menu ends 60 px from the screen's right edge.
				mViewRight.showAsDropDown(mParentView, (int) ((NofUtils.getScreenWidth(mContext)
						- mViewRight.getContentView().getMeasuredWidth() - mFloatView.getWidth() / 2)),
						-(int) (NofUtils.getScreenHeight(mContext) - mFloatViewLocation[1]));// 设置view
																				// right菜单显示；X轴参考左边，Y轴参考底边
				msg.obj = true;//打开悬浮框
				msg.what = 10020;
			}
			break;
		default:// 出错的数据，不处理
			break;
		}
		// On a dismiss or an unknown side the message is still sent, with the default what 0 and
		// null obj.
		mHandler.sendMessage(msg);// 发消息放在外面，不用对switch中每种都进行发消息处理（如果还有其他数据）
	}

	/**
	 * 此方法为了获取button和父控件在屏幕中位置
	 * 作用：解决菜单不在屏幕中显示的问题
	 */
	private void getPoint() {
		// Fresh arrays are filled on each click, so the offsets follow the button after it has
		// been dragged.
		mFloatViewLocation = new int[2];// 获取悬浮按钮所在屏幕坐标（实际坐标）
		mFloatView.getLocationOnScreen(mFloatViewLocation);
		mParentLocation = new int[2];// 获取父控件所在屏幕坐标
		mParentView.getLocationOnScreen(mParentLocation);
	}
}
