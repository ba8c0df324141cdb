/*
 * Shows a list of game gifts, lets the user switch between all gifts and claimed gifts, and opens
 * a detail page for a tapped gift. The bean and host handler must be supplied through
 * addDataToFragment before onCreate reads the bean. A tab click hides the list, shows a progress
 * dialog and asks SystemService for fresh gift data with mGiftHandler as the reply target.
 * mGiftHandler rebuilds mDataList from the reply and hands it to the adapter. For the all-gifts
 * tab it also forwards the reply to the host handler; for the claimed tab it filters the list
 * instead.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.personcenter.adapter.NofGiftFragmentAdapter;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.List;

public class NofPersonCenterFrgmentGift extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	public static final int GIFTTYPE_ALL = 1001;//全部礼包
	public static final int GIFTTYPE_ALREADY = 1000;//已领取
	/**
	 * Single instance handed out by getInstance and reused across openings of the page.
	 */
	private static NofPersonCenterFrgmentGift gFragmentGift;
	
	private RadioButton mAllGift;
	private RadioButton mAlreadyGift;
	private ListView mGiftListView;
	private List<GiftFragmentJBean.GiftDatas> mDataList;
	private List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList;
	private NofGiftFragmentAdapter mAdapter;
	/**
	 * Holds GIFTTYPE_ALL or GIFTTYPE_ALREADY. It decides how the adapter renders rows, how a reply
	 * is filtered, and what the detail page is told.
	 */
	private int mSelectGiftType;
	private static GiftFragmentJBean mGiftBean;
	private Handler mPersonHandler;
	private final String PATH="/JiuyiwuDownload/";
	private Dialog mProgressdialog = null;
	
	public static NofPersonCenterFrgmentGift getInstance(){
		if(gFragmentGift == null){
			gFragmentGift = new NofPersonCenterFrgmentGift();
		}
		return gFragmentGift;
	}
	/**
	 * Must run before onCreate, which calls mGiftBean.getData() without a null check. The handler
	 * later receives refreshed gift data as message 10016.
	 */
	public void addDataToFragment(GiftFragmentJBean bean,Handler handler){
		mGiftBean = bean;
		mPersonHandler = handler;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataList = mGiftBean.getData();
		// Reset on every onCreate, so a reopened page starts on the all-gifts tab.
		mSelectGiftType = GIFTTYPE_ALL;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(NofUtils.addRInfo("layout", "jyw_personcenter_gift_fragment"), null);
		mGiftListView = (ListView) v.findViewById(NofUtils.addRInfo("id", "jyw_listview_fragment_gift"));
		mAllGift = (RadioButton) v.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_gift_allgift"));
		mAlreadyGift = (RadioButton) v.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_gift_alreadygift"));
		mProgressdialog = new CustProgressDialog(getActivity(), NofUtils.addRInfo("style", "jyw_LoginDialog"),
				getActivity().getString(NofUtils.addRInfo("string", "jyw_loadingdata")));
		mGiftListView.setOnItemClickListener(this);
		mAdapter = new NofGiftFragmentAdapter(mGiftHandler);
		mGiftListView.setAdapter(mAdapter);
		mAdapter.addData(mDataList, getActivity(),mSelectGiftType);
		
		mAllGift.setOnClickListener(this);
		mAlreadyGift.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The icon is read from a cached file named by game id plus "gift"; for game id 25 it is
		// "25gift" under PATH on external storage.
		String iconFileName=mDataList.get(position).getGame_id()+"gift";
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+PATH+iconFileName);
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The bitmap is null when the cached icon is absent or cannot be decoded. addToBackStack
		// lets Back return to this list.
		transaction.replace(NofUtils.addRInfo("id", "jyw_personcenter_fragment"), NofGiftFragmentDetail.getInstance(mDataList.get(position),bitmap,mSelectGiftType));
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		// The list stays hidden until a successful reply; the failure path only dismisses the
		// dialog and shows a toast.
		mGiftListView.setVisibility(View.GONE);
		mProgressdialog.show();
		// 10007 is the message code for a reply and -10000 for a failure; handleMessage tests for
		// -10000 and otherwise needs a non-null obj.
		SystemService.getInstance().getGiftData(Util.getDeviceParams(getActivity().getBaseContext()), mGiftHandler, 10007, -10000);
		if(v == mAllGift){
			mSelectGiftType = GIFTTYPE_ALL;
		}else if(v == mAlreadyGift){
			mSelectGiftType = GIFTTYPE_ALREADY;
		}
	}
	
	private Handler mGiftHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user left the page has no page to show it.
			if (getActivity() == null) {
				return;
			}
			if(msg.what == -10000){
				mProgressdialog.dismiss();
				ToastUtils.toastShow(getActivity(), getActivity().getString(NofUtils.addRInfo("string", "jyw_loaddata_fail")));
				return;
			}
			if(msg.obj != null){
				mGiftListView.setVisibility(View.VISIBLE);
				mProgressdialog.dismiss();
				mGiftBean = (GiftFragmentJBean) msg.obj;
				mDataList = mGiftBean.getData();
				mAdapter.addData(mDataList, getActivity(),mSelectGiftType);
				// Only an all-gifts reply is passed up to the host as 10016 with the same bean.
				Message giftUpdateMsg = mPersonHandler.obtainMessage();
				switch (mSelectGiftType) {
				case GIFTTYPE_ALREADY:
					// After this, mDataList holds only the claimed subset, so the positions
					// onItemClick receives index the same list given to changeData.
					mDataList = getAlreadyGift(mAlreadyGiftList, mGiftBean.getData());
					break;
				case GIFTTYPE_ALL:
					giftUpdateMsg.what = 10016;
					giftUpdateMsg.obj = msg.obj;
					mPersonHandler.sendMessage(giftUpdateMsg);
					break;
				}
				mAdapter.changeData(mDataList, mSelectGiftType);
			}
		};
	};
	
	/**
	 * Keeps the entries of datas whose getHad() equals 1, in their original order. For example,
	 * had values [1,0,1] keep the first and third entries, and an empty datas gives an empty list.
	 */
	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(List<GiftFragmentJBean.GiftDatas> list,List<GiftFragmentJBean.GiftDatas> datas){
		List<GiftFragmentJBean.GiftDatas> alreadyList = new ArrayList<GiftFragmentJBean.GiftDatas>();
		for(int i=0;i<datas.size();i++){
			if(datas.get(i).getHad()==1){
				alreadyList.add(datas.get(i));
			}
		}
		return alreadyList;
	}
}
