/*
 * Shows a list of messages and opens a detail page for a tapped message. The bean and host handler
 * must be given through addMSGData before onCreate reads the bean. The detail page reports back
 * through msgHandler. When it confirms a message was marked read, the list is fetched again,
 * shown, and forwarded to the host handler.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldetro.gamesdk.net.model.AlreadyReadJBean;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.personcenter.adapter.NofMsgFragmentAdapter;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.List;

public class NofPersonCenterFrgmentMSG extends Fragment implements AdapterView.OnItemClickListener {

	private static NofPersonCenterFrgmentMSG mInstance;
	private NofMsgFragmentAdapter mMsgFragmentAdapter;
	private ListView mMsgList;
	/**
	 * Static, and read in onCreate without a null check, so addMSGData must be called first.
	 */
	private static MsgFragmentJBean mMsgBeen;
	private List<MsgFragmentJBean.Datas> mList;
	private Handler mPersonHandler;
	
	public static NofPersonCenterFrgmentMSG getInstance() {
		if (mInstance == null) {
			mInstance = new NofPersonCenterFrgmentMSG();
		}
		return mInstance;
	}
	public void addMSGData(MsgFragmentJBean bean,Handler handler){
		mMsgBeen = bean;
		mPersonHandler = handler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = mMsgBeen.getData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(NofUtils.addRInfo("layout", "jyw_personcenter_msg_fragment"), null);
		mMsgList = (ListView) v.findViewById(NofUtils.addRInfo("id", "jyw_listview_fragment_msg"));
		mMsgList.setOnItemClickListener(this);
		mMsgFragmentAdapter = new NofMsgFragmentAdapter();
		mMsgList.setAdapter(mMsgFragmentAdapter);
		mMsgFragmentAdapter.addMsgData(mList);
		return v;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The shared detail instance is given the tapped item and msgHandler, so its replies
		// return here.
		NofMsgFragmentDetail.getInstance().addData(mList.get(position),msgHandler);
		transaction.replace(NofUtils.addRInfo("id", "jyw_personcenter_fragment"), NofMsgFragmentDetail.getInstance());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private Handler msgHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed request leaves the current list unchanged.
			case -10000:
				break;
			case 10006:
				// Only a read confirmation with ret 1 triggers a re-fetch, with 10015 as the
				// success code so the reply lands in the case below.
				if(((AlreadyReadJBean)msg.obj).getRet() == 1){
					SystemService.getInstance().getMsgData(Util.getDeviceParams(getActivity()), msgHandler, 10015, -10000);
				}
				break;
			case 10015:
				MsgFragmentJBean msgBean = (MsgFragmentJBean) msg.obj;
				mList = msgBean.getData();
				mMsgFragmentAdapter.addMsgData(mList);
				// The host receives the same code, 10015, and the same bean, so it can refresh its
				// own copy.
				Message updatemsg = mPersonHandler.obtainMessage();
				updatemsg.what = msg.what;
				updatemsg.obj = msg.obj;
				mPersonHandler.sendMessage(updatemsg);
				break;
			}
		};
	};
}
