/*
 * Builds the popup menu shown beside the floating button when the button sits on the right, with
 * four radio buttons that open screens of the center view. The constructor inflates and wires the
 * layout once. A button click opens a screen, stores which tab to open, dismisses the popup and
 * turns off the hint on the shared touch handler. Every dismissal, whether from a click, a touch
 * or elsewhere, reaches the handler as message 10025 with obj false.
 */
package com.teldetro.gamesdk.floatView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.floatView.onlistener.NofFloatViewOntouch;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

public class NofMenuRight extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	private Context mContext=null;
	private Handler mHandler=null;
	/**
	 * Floating button whose left coordinate onTouch uses as the closing boundary.
	 */
	private ImageButton mFloatView=null;
	private View mMeunView=null;//right菜单布局
	private RadioGroup mGroup=null;
	private RadioButton mRbtnHomepage=null,mRbtnMSG=null,mRbtnGift=null,mRbtnSuggest=null;//right菜单的四个按钮
	/**
	 * Left null here, so inflate builds the menu view detached and setContentView later attaches
	 * it to the popup.
	 */
	private RelativeLayout mParentView=null;//inflate时使用的父控件
	public NofMenuRight(Context context,Handler handler,ImageButton floatview){
		this.mContext=context;
		this.mHandler=handler;
		mFloatView=floatview;
		initMenu();
	}
	/**
	 * 初始化菜单
	 */
	private void initMenu(){
		// Layout and view ids are looked up through NofUtils.addRInfo by resource type and name.
		mMeunView=LayoutInflater.from(mContext).inflate(NofUtils.addRInfo("layout", "jyw_floatview_right_bg"), mParentView,false);
		mGroup=(RadioGroup) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rg_float_radiogroup_right"));
		mRbtnHomepage=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_homepage_right"));
		mRbtnMSG=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_msg_right"));
		mRbtnGift=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_gift_right"));
		mRbtnSuggest=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_suggest_right"));
		mGroup.setOnTouchListener(this);
		mRbtnHomepage.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		mRbtnSuggest.setOnClickListener(this);
		setContentView(mMeunView);
		// Wrap-content size lets the popup take the menu's measured size, which
		// NofFloatMenuOnClick measures to place it against the right edge.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOnDismissListener(new OnDismissListener() {//重写onDismiss事件
			@Override
			public void onDismiss() {
				// Runs for every dismiss, including those from onClick and onTouch, so the owner
				// hears of each close.
				Message msg=mHandler.obtainMessage();//添加消息
				msg.what=10025;//菜单关闭消息，当前菜单是right
				msg.obj=false;//dismiss
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		// The message button opens view 103 directly; every other button opens view 600 and
		// records which tab it should show.
		if (v==mRbtnMSG) {//如果点击的是消息按钮，直接调到消息界面
			Log.i("csview", "mRbtnMSG right");
			NofChangeCenterView.toShowView(mContext,-1, 103);
		}else{
			NofChangeCenterView.toShowView(mContext,-1, 600);
			// Home stores 10009, gift 10011 and suggest 10012 under
			// jyw_personcenter_radiobutton_number; this happens after toShowView is called.
			if (v==mRbtnHomepage) {//分别记住打开不同fragment
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10009);
			}else if (v==mRbtnGift) {
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10011);
			}else if (v==mRbtnSuggest) {
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10012);
			}
		}
		// This dismiss fires the dismiss listener, so the handler gets 10025 after any button
		// click.
		dismiss();
		NofFloatViewOntouch.getInstance().isFloatHint(false, 10024);//关闭提示
	}
	/**
	 * right菜单区域的触摸事件，点击位置超出悬浮按钮左边界时关闭菜单
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// event.getX() is relative to the radio group, while getLeft() is the button's left within
		// its own parent. For example, a touch at x=300 with the button's left at 250 dismisses.
		if (event.getX()>mFloatView.getLeft()) {//点击位置超出悬浮按钮左边界时关闭菜单
			this.dismiss();//dismiss
		}
		// Returning false leaves the event unconsumed, so the group's normal touch handling still
		// runs.
		return false;
	}
}
