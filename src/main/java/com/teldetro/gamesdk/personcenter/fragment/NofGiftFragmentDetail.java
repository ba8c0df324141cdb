/*
 * Shows the details of one gift with its icon, a back button and, unless the type is GIFTTYPE_ALL,
 * a button that opens the gift code popup. getInstance keeps a single shared fragment and writes
 * the gift, bitmap and type into static fields that onCreateView reads. It must therefore be
 * called with fresh data before each display. Going back pops the fragment stack and recycles the
 * bitmap that was passed in.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.GiftFragmentJBean.GiftDatas;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.popwindows.NofGetGiftCodePop;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 此Fragment用来展示礼包的详细信息
 * 继承Fragment
 */
public class NofGiftFragmentDetail extends Fragment {
	/**
	 * A single instance is created lazily and reused by every getInstance call.
	 */
	private static NofGiftFragmentDetail mTwGiftFragmentDetail;
	private FragmentManager mManager;
	private Button mBtn_Back;
	/**
	 * Static, so every getInstance call replaces it, including while a previous detail view still
	 * shows it.
	 */
	private static Bitmap mBitmap;
	private ImageView mGiftGameIcon;
	private TextView mGiftName;
	private TextView mgiftSurplusnNum;
	private TextView mGiftDeadLine;
	private TextView mGiftContent;
	private TextView mTv_GetGift;
	private Button mBtn_LookCode;
	private static GiftDatas mGiftDatas;
	private static int mGiftType;
	
/**
 * 该方法会返回自身的Fragment实例
 * 通过此方法给该Fragment的本地对象设置参数。
 * 请不要直接调用该类的构造函数，否则会得到空对象
 */
	public static NofGiftFragmentDetail getInstance(GiftDatas gds, Bitmap bitmap,int giftType) {
		//若该fragment实例为空，需新建Fragment
		if (mTwGiftFragmentDetail == null) {
			mTwGiftFragmentDetail = new NofGiftFragmentDetail();
		}
		// Assigned even when the instance is reused, so the newest call's data is what the next
		// onCreateView shows.
		mBitmap = bitmap;
		mGiftDatas = gds;
		mGiftType = giftType;
		return mTwGiftFragmentDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout's own layout parameters are not applied
		// against the container.
		View rootView = LayoutInflater.from(getActivity()).inflate(NofUtils.addRInfo("layout","jyw_gift_fragment_detail"), null);
		//查找本页面的控件id
		findId(rootView);
		//给控件填充数据
		setDataToView();
		return rootView;
	}
	
	/**
	 * 给TextFiew填充数据的方法
	 */
	private void setDataToView() {
		mGiftName.setText(mGiftDatas.getName());
		mgiftSurplusnNum.setText(mGiftDatas.getNum());
		mGiftDeadLine.setText("截止日期："+mGiftDatas.getE_date());
		// The three tabs indent the first line of the gift content, and of the usage text below.
		mGiftContent.setText("\t\t\t"+mGiftDatas.getContent());
		mTv_GetGift.setText("\t\t\t"+mGiftDatas.getUsage());
	}
	
	/**
	 * 查找本Fragment布局文件的方法
	 * @param rootView 本Fragment布局文件的View对象
	 */
	private void findId(View rootView) {
		// Captured here for the back button's listener.
		mManager = getFragmentManager();
		mGiftName = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_name_detail"));
		mgiftSurplusnNum = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_surplus_detail"));
		mGiftDeadLine = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_deadline_detail"));
		mGiftContent = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_content_detail"));
		mTv_GetGift = (TextView) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_getgift_detail"));
		// Orientation 0 picks the landscape button id; 1 and any other value the portrait one.
		if(NofBaseInfo.screenOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			mBtn_LookCode = (Button) rootView.findViewById(NofUtils.addRInfo("id","jyw_btn_lookforgamecode"));
		}else{
			mBtn_LookCode = (Button) rootView.findViewById(NofUtils.addRInfo("id","jyw_btn_lookforgamecode_port"));
		}
		mBtn_LookCode.setVisibility(View.VISIBLE);
		// Gift type NofPersonCenterFrgmentGift.GIFTTYPE_ALL hides the code button.
		if(mGiftType == NofPersonCenterFrgmentGift.GIFTTYPE_ALL){
			mBtn_LookCode.setVisibility(View.GONE);
		}else{
			mBtn_LookCode.setVisibility(View.VISIBLE);
			mBtn_LookCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//根据屏幕横竖屏确定展示栏的大小
					if(NofUtils.getScreenWidth(getActivity())>NofUtils.getScreenHeight(getActivity())){
						// Unlike the list adapter, this passes no button or handler, and
						// showAtLocation is not called here.
						new NofGetGiftCodePop(getActivity(),(int)NofUtils.getScreenWidth(getActivity())*3/5, ViewGroup.LayoutParams.WRAP_CONTENT, mGiftDatas,null,null);
					}else{
						new NofGetGiftCodePop(getActivity(),(int)NofUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT, mGiftDatas,null,null);
					}
				}
			});
		}

		//设置按钮监听事件
		mBtn_Back = (Button) rootView.findViewById(NofUtils.addRInfo("id","jyw_tv_back_detail"));
		// The back button's label is set in code rather than taken from the layout.
		mBtn_Back.setText("返回上一页");
		mBtn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击返回时，回退到上一层Fragment
				mManager.popBackStack();
				//关闭Fragment时回收掉传过来的Bitmap对象
				if(mBitmap != null){
					// Recycles the bitmap given to getInstance, so callers must not reuse it after
					// going back. The pop is asynchronous, so the icon lets go of it first.
					mGiftGameIcon.setImageDrawable(null);
					mBitmap.recycle();
				}else{
					// Logs under the tag "915" when there is no bitmap to recycle.
					Log.i("915","mBitmap is null");
				}
			}
		});
		//展示mBitmap对象设置的点击图片
		mGiftGameIcon = (ImageView) rootView.findViewById(NofUtils.addRInfo("id","jyw_gift_gameicon_detail"));
		mGiftGameIcon.setImageBitmap(mBitmap);
	}
	
}
