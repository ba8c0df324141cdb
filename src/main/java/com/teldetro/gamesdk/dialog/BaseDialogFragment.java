/*
 * Template for dialog fragments: a subclass names its layout by resource name and binds its views.
 * onCreateView drops the title bar, inflates that layout through NofUtils.addRInfo and hands the
 * view to initView before returning it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * A dialog whose content is the layout named by getLayoutId(); initView binds it.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	public abstract String getLayoutId();

	public abstract void initView(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the content view exists, which is why it comes before the inflate.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(NofUtils.addRInfo("layout", getLayoutId()), container, false);
		initView(view);
		return view;
	}
}
