/*
 * Two buttons store the chosen pay kind in NofInnerFragementPayCenterView's shared static and
 * redraw their check icons. After each choice, the money pane is told to re-check whether its pay
 * button should be enabled, so both panes read the same static rather than passing the choice
 * between them.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * The pay center's left pane: chooses Alipay or UnionPay, then lets the amount pane pay.
 */
public class NofInnerChooseKindFragment extends Fragment implements View.OnClickListener {
	private NofInnerChooseMoneyFragment mMoneyFragment;
	private TextView mAlipayButton;
	private TextView mUpmpButton;

	public NofInnerChooseKindFragment(NofInnerChooseMoneyFragment moneyFragment) {
		this.mMoneyFragment = moneyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_fragement_kinds"), container, false);
		mAlipayButton = (TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_alipayButton"));
		mAlipayButton.setOnClickListener(this);
		mUpmpButton = (TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_upmpButton"));
		mUpmpButton.setOnClickListener(this);
		// Draws the stored choice each time the view is built, so a rebuilt view still shows the
		// earlier choice.
		showChosen();
		return root;
	}

	@Override
	public void onClick(View v) {
		// Only these two buttons get this listener, so any click that is not on the Alipay button
		// counts as UnionPay.
		NofInnerFragementPayCenterView.setmPayType(v == mAlipayButton ? NofPayType.zhifubao : NofPayType.upmp);
		showChosen();
		mMoneyFragment.refreshPayType();
	}

	private void showChosen() {
		NofPayType type = NofInnerFragementPayCenterView.getmPayType();
		// Each button shows the checked icon only when it matches the stored type; with neither
		// kind chosen, for example maxError, both buttons show the unchecked icon.
		mAlipayButton.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo("drawable",
				type == NofPayType.zhifubao ? "jyw_pay_click" : "jyw_pay_unclick"), 0, 0, 0);
		mUpmpButton.setCompoundDrawablesWithIntrinsicBounds(NofUtils.addRInfo("drawable",
				type == NofPayType.upmp ? "jyw_pay_click" : "jyw_pay_unclick"), 0, 0, 0);
	}
}
