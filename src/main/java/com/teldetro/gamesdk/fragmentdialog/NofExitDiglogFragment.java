/*
 * Confirmation dialog for leaving the game, with a confirm button and a cancel button that only
 * dismisses. When confirming, a listener passed to the constructor takes priority over the global
 * exit callback in NofCallBackListener. onStart sizes the window each time the dialog starts,
 * after onCreateView has built the view.
 */
package com.teldetro.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofExitDiglogFragment extends DialogFragment{
	public interface TwExitListener{
		void exitSuccess(int code);//退出成功
	}
	/**
	 * Null after the no-argument constructor; it is checked on every confirm.
	 */
	private TwExitListener mExitListener = null;
	private Button mBtnExitSure,mBtnExitCancel;
	/**
	 * Used by NofPlatform.twExit and by the system when it recreates the fragment: mExitListener is
	 * then null and confirming goes to the game's exit listener.
	 */
	public NofExitDiglogFragment(){
		
	}
	public NofExitDiglogFragment(TwExitListener exitListener){
		this.mExitListener = exitListener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must happen before the dialog's content is set, which follows onCreateView, so the
		// dialog has no title bar.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_exit_fragment"), container);
		mBtnExitSure = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then reports 100001 to the listener given, or else calls the game's
				// exit listener.
				dismiss();
				if (mExitListener != null) {
					mExitListener.exitSuccess(100001);
				} else if (NofCallBackListener.mExitPlatformListener != null) {
					NofCallBackListener.mExitPlatformListener.onExitPlatform();
				}
			}
		});
		mBtnExitCancel = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() returns null when the fragment is not shown as a dialog, hence the check.
		final Dialog dialog = getDialog();
		if (dialog != null) {
			int width;
		    Window window = dialog.getWindow();
		    window.findViewById(android.R.id.content);//获取根布局
		    // Removes the default dialog window background so only the inflated layout is drawn.
		    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置dialog背景为透明
		    DisplayMetrics dMetrics = new DisplayMetrics();
		    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			//动态设置大小
		    if(dMetrics.widthPixels>dMetrics.heightPixels){
		    	 // In landscape a 1920x1080 screen gives a width of 1152; in portrait the full
		    	 // width, e.g. 1080, is used. The height wraps the content in both cases.
		    	 width = (int) (dMetrics.widthPixels * 0.6);
		    	 dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		    }else{
		    	 width = dMetrics.widthPixels;
		    	 dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		    }
		}
	 }
}
