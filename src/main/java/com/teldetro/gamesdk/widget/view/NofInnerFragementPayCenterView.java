/*
 * Hosts the payment center. initChildView adds a kind-choosing fragment and a money-choosing
 * fragment to two containers in one transaction. The kind fragment is given the money fragment
 * instance, so it can reach it directly. The back button reports -150 to the pay-process listener,
 * if one is set, before going back. mPayType is static and shared through its getter and setter.
 * resume resets NofBaseInfo.gIsPayCallback each time the view resumes.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerFragementPayCenterView extends NofFrameInnerView implements
		View.OnClickListener {

	private static final String TAG = "TwPayCenterView";

	/**
	 * The field is static, so its value outlives any one instance. It stays maxError until a
	 * setter or click changes it.
	 */
	private static NofPayType mPayType = NofPayType.maxError;

	private TextView mAlipayButton;
	private TextView mUpmpButton;
	/**
	 * Kept for initChildView, which casts it to Activity to reach the FragmentManager. The
	 * constructor therefore needs an Activity, or that cast throws ClassCastException.
	 */
	private Context context;

	public static NofPayType getmPayType() {
		return mPayType;
	}

	public static void setmPayType(NofPayType payType) {
		NofInnerFragementPayCenterView.mPayType = payType;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_fragement_center"), null);
	}

	@Override
	protected void initVariable() {
		this.isTitleVisible = false;
		this.isTitleLeftVisible = false;
		this.mTitleText = "";
		this.isTitleRightVisible = false;
		this.mOnclickListener = null;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		final String tags = "leftfragment";

		FragmentTransaction transaction = ((Activity) context)
				.getFragmentManager().beginTransaction();

		NofInnerChooseMoneyFragment moneyFragment = new NofInnerChooseMoneyFragment();
		NofInnerChooseKindFragment nofInnerChooseKindFragment = new NofInnerChooseKindFragment(
				moneyFragment);
		// The tags "leftfragment" and "rightfragment" let the fragments be found later through the
		// FragmentManager.
		transaction.add(NofUtils.addRInfo("id", "jyw_pay_kinds"),
				nofInnerChooseKindFragment, tags);

		transaction.add(NofUtils.addRInfo("id", "jyw_pay_money"), moneyFragment,
				"rightfragment");
		// commit schedules the transaction, so the fragments attach some time after this method
		// returns, not at once.
		transaction.commit();
		View back = view.findViewById(NofUtils.addRInfo("id",
				"jyw_title_bar_button_left"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check lets back work when no listener is registered. Otherwise the
				// listener gets -150 before the view leaves.
				if (NofCallBackListener.mOnPayProcessListener != null) {
					NofCallBackListener.mOnPayProcessListener
							.finishPayProcess(-150);
				}
				NofChangeCenterView.back(getContext());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Sets mPayType only when v is one of the two button fields. Any other view leaves it
		// unchanged.
		if (v == mAlipayButton) {
			mPayType = NofPayType.zhifubao;
		} else if (v == mUpmpButton) {
			mPayType = NofPayType.upmp;
		}
	}

	public NofInnerFragementPayCenterView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {
		Log.i(TAG, "set gIsPayCallback = false");
		// Runs on every resume, the first one included.
		NofBaseInfo.gIsPayCallback = false;
	}

}
