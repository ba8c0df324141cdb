/*
 * Shows one message with a greeting, content, author and date, plus a back button. getInstance
 * returns a single shared fragment, and addData must give it the message and handler before it is
 * shown, because setDataToView reads both. When the message is unread, opening it asks
 * SystemService to mark it read, and the result goes to the handler passed to addData.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean.Datas;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofMsgFragmentDetail extends Fragment {
	private static NofMsgFragmentDetail mTwMsgFragmentDetail;
	private FragmentManager mManager;
	/**
	 * Must be set through addData before onCreateView; setDataToView reads it without a null
	 * check.
	 */
	private Datas mData;
	private TextView mMsgPlayerName;
	private TextView mMsgContent;
	private TextView mMsgFrom;
	private TextView mMsgDate;
	private Button mMsgBack;
	private Handler mMsgHandler;
	private Activity mActivity;
	public static NofMsgFragmentDetail getInstance(){
		if (mTwMsgFragmentDetail == null) {
			mTwMsgFragmentDetail = new NofMsgFragmentDetail();
		}
		return mTwMsgFragmentDetail;
	}
	
	/**
	 * Only stores the message and handler; nothing is redrawn until the next onCreateView.
	 */
	public void addData(Datas data, Handler handler){
		mMsgHandler = handler;
		mData = data;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(NofUtils.addRInfo("layout","jyw_msg_fragment_detail"), null);
		// The manager and activity are captured before setDataToView, which relies on them.
		mManager = getFragmentManager();
		mActivity = getActivity();
		findId(rootView);
		setDataToView();
		return rootView;
	}
	
	private void setDataToView() {
		// The greeting adds the account that NofControlCenter returns for the current activity.
		mMsgPlayerName.setText("亲爱的Example用户"+NofControlCenter.getInstance().getAccount(getActivity())+":");
		mMsgContent.setText("\t\t\t"+mData.getContent());
		mMsgFrom.setText(mData.getAuthor());
		mMsgDate.setText(mData.getCreate_time());
		
		mMsgBack.setText("返回上一页");
		mMsgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mManager.popBackStack();
			}
		});
		// Only a read flag of 0 sends the request. This method does not change mData's flag, so
		// showing the same unread Datas again sends the request again.
		if(mData.getRead()==0){//表示当前详情信息为未读状态
			// Passes the app id, device parameters, the handler with two fixed integers, the
			// session id, the message id, the account and the uid.
			SystemService.getInstance().getMsgIsAlreadyRead(NofBaseInfo.gAppId, Util.getDeviceParams(getActivity()), 
					mMsgHandler, 10006, -10000, 
					NofBaseInfo.gSessionObj.getSessionid(), mData.getId(), 
					NofPlatform.getInstance().nofGetAccount(mActivity), NofPlatform.getInstance().twGetUid());
		}
		
	}

	/**
	 * Must run before setDataToView, which writes to every view found here.
	 */
	private void findId(View rootView) {
		mMsgPlayerName = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_account_detail"));
		mMsgContent = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_content_detail"));
		mMsgFrom = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_from_detail"));
		mMsgDate = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_date_detail"));
		mMsgBack = (Button) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_back_detail"));
	}
}
