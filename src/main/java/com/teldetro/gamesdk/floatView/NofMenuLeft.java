/*
 * A popup menu with four radio buttons, shown beside the float button when it is docked on the
 * left. The message button opens one view; the other buttons open another view and store which tab
 * to open in shared preferences. Every click dismisses the popup and then, through the touch
 * singleton, closes the hint. Any dismissal sends a close message with false to the shared
 * handler, which deselects the float button.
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

/**
 * Popup menu for a float button docked on the left; the mirror of NofMenuRight.
 */
public class NofMenuLeft extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	private Context mContext=null;
	private Handler mHandler=null;
	private ImageButton mFloatView=null;
	private View mMeunView=null;//left菜单布局
	private RadioGroup mGroup=null;
	private RadioButton mRbtnHomepage=null,mRbtnMSG=null,mRbtnGift=null,mRbtnSuggest=null;//left菜单的四个按钮
	/**
	 * Passed as the inflate root; with attachToRoot false the inflated view is not added to it.
	 */
	private RelativeLayout mParentView=null;//inflate时使用的父控件
	public NofMenuLeft(Context context,Handler handler,ImageButton floatview){
		this.mContext=context;
		this.mHandler=handler;
		mFloatView=floatview;
		initMenu();
	}
	/**
	 * 初始化菜单
	 */
	private void initMenu(){
		// Layout and ids are looked up by name through NofUtils.addRInfo rather than through
		// compiled R constants.
		mMeunView=LayoutInflater.from(mContext).inflate(NofUtils.addRInfo("layout", "jyw_floatview_left_bg"), mParentView,false);
		mGroup=(RadioGroup) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rg_float_radiogroup_left"));
		mRbtnHomepage=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_homepage_left"));
		mRbtnMSG=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_msg_left"));
		mRbtnGift=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_gift_left"));
		mRbtnSuggest=(RadioButton) mMeunView.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_suggest_left"));
		// Touches on the group area go through onTouch, which closes the menu when they land to
		// the right of the float button.
		mGroup.setOnTouchListener(this);
		mRbtnHomepage.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		mRbtnSuggest.setOnClickListener(this);
		// Content and wrap sizes are set here so the popup is ready before it is shown.
		setContentView(mMeunView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs on every dismiss path (a button click, onTouch or an outside call), so the float
		// button is always told the menu closed.
		setOnDismissListener(new OnDismissListener() {//重写onDismiss事件
			@Override
			public void onDismiss() {
				Message msg=mHandler.obtainMessage();//添加消息
				msg.what=10025;//菜单关闭消息，当前菜单是left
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
		if (v==mRbtnMSG) {//如果点击的是消息按钮，直接调到消息界面
			Log.i("csview", "mRbtnMSG left");
			NofChangeCenterView.toShowView(mContext,-1, 103);
		}else{
			// Homepage, gift and suggest all open view 600; which tab to show is saved under the
			// same key, with a different value for each.
			NofChangeCenterView.toShowView(mContext,-1, 600);
			if (v==mRbtnHomepage) {//分别记住打开不同fragment
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10009);
			}else if (v==mRbtnGift) {
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10011);
			}else if (v==mRbtnSuggest) {
				NofUtils.setSharePreferences(mContext,"jyw_personcenter_radiobutton_number", 10012);
			}
		}
		// Dismiss first, then isFloatHint(false, 10024), which calls setPopToHint(true) and sends
		// 10024 to the handler, where it is only logged.
		dismiss();
		NofFloatViewOntouch.getInstance().isFloatHint(false, 10024);//关闭提示
	}
	/**
	 * left菜单区域的触摸事件，点击位置超出悬浮按钮右边界时关闭菜单
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// event.getX is relative to the touched group, while getRight is in the float button's
		// parent; e.g. with a right edge of 120, a touch at x=200 dismisses.
		if (event.getX()>mFloatView.getRight()) {//如果点击位置在悬浮按钮的右边界之外，关闭菜单
			this.dismiss();//dismiss
		}
		// Returns false so the radio buttons still receive their clicks.
		return false;
	}
}
