/*
 * Builds the personal-center home page with a logout button and rows for changing the password,
 * binding a phone and real-name verification. The layout is inflated in onCreateView, but views
 * are looked up and wired only in onActivityCreated through initView. Bind and verification state
 * come from the session object, and rows already completed are made non-clickable. Later success
 * events update the same rows through onBindPhoneSucListener and setFcmStuta. Row clicks route to
 * other pages through NofChangeCenterView by numeric page code.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

public class NofPersonCenterFrgmentHomePage extends Fragment implements View.OnClickListener , NofListeners.OnBindPhoneSucListener{

	private final String TAG = "NofPersonCenterFrgmentHomePage";
	private static NofPersonCenterFrgmentHomePage mPersonCenterFrgmentHomePage;
	
	private LinearLayout mChangePwdLayout;
	private LinearLayout mBindPhoneLayout;
	private LinearLayout mFcmLayout;
	
	private TextView mbindPhoenStatus;
	private TextView mFcmStatus;
	
	public static synchronized NofPersonCenterFrgmentHomePage getInstance(){
		if(mPersonCenterFrgmentHomePage == null){
			mPersonCenterFrgmentHomePage = new NofPersonCenterFrgmentHomePage();
		}
		return mPersonCenterFrgmentHomePage;
	}
	//用于实名认证，认证成功状态改变
	public void setFcmStuta(){
		// The null checks let this run before initView has set the fields; in that case nothing
		// changes.
		if(mFcmLayout!=null&&mFcmStatus!=null){
			mFcmStatus.setText("已认证");
			mFcmLayout.setClickable(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(NofUtils.addRInfo("layout", "jyw_personcenter_homepage_fragment"), null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		initView(getView());
	}
	
	private void initView(View v) {
		Button logout_btn = (Button) v.findViewById(NofUtils.addRInfo("id","jyw_logout_account"));
		logout_btn.setText("注销账号");
		logout_btn.setTextSize(20);
		logout_btn.setTextColor(Color.WHITE);
		logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is dropped whenever Util.isdoubleclick(5) reports true.
				if(Util.isdoubleclick(5)){
					Log.i("nof", "点击时间少于7秒不能执行注销");
					return;
				}
				NofPlatform.getInstance().twLogout(getActivity(), new NofCallBackListener.OnCallbackListener() {
					
					@Override
					public void callback(final int code) {
						// The center view is closed first; the UI work after it is posted to the
						// UI thread because the callback thread is not known.
						NofChangeCenterView.back(getActivity());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Logout result code 3 also tears down the floating view; every
								// code is passed on to the login-process listener when one is set.
								if(code == 3){
									NofFloatView.getInstance().onDestroyFloatView();
								}
								if(NofCallBackListener.mOnLoginProcessListener!=null){
									NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
								}
							}
						});
					}
				});
			}
		});
		
		// Listeners are attached before the setClickable(false) calls below, because
		// setOnClickListener makes a view clickable again.
		mChangePwdLayout = (LinearLayout) v.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_changepwd_layout"));
		mChangePwdLayout.setOnClickListener(this);
		mBindPhoneLayout = (LinearLayout) v.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_changebindphone_layout"));
		mBindPhoneLayout.setOnClickListener(this);
		mFcmLayout = (LinearLayout) v.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_fcm_layout"));
		mFcmLayout.setOnClickListener(this);
		
		mbindPhoenStatus = (TextView) v.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_changebindphone_status"));
		mFcmStatus = (TextView) v.findViewById(NofUtils.addRInfo("id", "jyw_personal_center_fcm_status"));
		//data == 1 已绑定
		if("1".equals(NofBaseInfo.gSessionObj.getBindPhone())){
			mbindPhoenStatus.setText("已绑定");
			mBindPhoneLayout.setClickable(false);
		 }else{
			 mbindPhoenStatus.setText("未绑定");
		 }
		//FCM  1已认证
		if("1".equals(NofBaseInfo.gSessionObj.getFcm())){
			mFcmStatus.setText("已认证");
			mFcmLayout.setClickable(false);
		}else{
			mFcmStatus.setText("未认证");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Rows made non-clickable in initView never reach this method.
		if(v == mChangePwdLayout){
			NofChangeCenterView.toShowNextView(602,null);
		}else if(v == mBindPhoneLayout){
			NofChangeCenterView.toShowNextView(603,null);
		}
		else if(v==mFcmLayout){
			NofChangeCenterView.toShowNextView(608, null);
		}
	}

	@Override
	public void onBindPhoneSucListener() {
		// Assumes initView has run; before that these fields are null.
		mbindPhoenStatus.setText("已绑定");
		mBindPhoneLayout.setClickable(false);
	}

}
