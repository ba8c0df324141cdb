/*
 * Shows a customer-service web page inside the shared pay frame layout. getBaseView inflates the
 * frame and puts the web layout into its scroll view. initChildView wires the title bar,
 * configures the WebView and then starts getCustomUrl. getCustomUrl fetches contact data on a
 * worker thread, stores the phone and QQ values in NofBaseInfo statics and the URL in mUrl, then
 * calls getResult. getResult loads that URL back on the UI thread.
 */
package com.teldetro.gamesdk.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.CustromServiceReturn;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerCustomserviceView extends NofFrameInnerView implements
		ViewCallback {
	private View mFrameView;
	private Activity mActivity;
	private TextView mTitleLeftButton, mTitleTextView;

	private ScrollView mScrollView;
	private WebView mWebView;
	private String mQQ, mPhone, mUrl;

	public NofInnerCustomserviceView(Activity activity) {
		super(activity);
		Log.i("csview", "TwInnerCustomserviceView");
		// The Activity is kept because getResult needs runOnUiThread, which a plain Context does
		// not offer.
		mActivity = activity;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		Log.i("csview", "getBaseView");
		this.mFrameView = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_customservice_web"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils
				.addRInfo("id", "jyw_frame_scroll"));
		// A ScrollView accepts only one direct child and throws if a second is added, so any child
		// from the frame layout is cleared first.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		this.isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		// Makes the inflated content fill its parent in both directions.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.mTitleLeftButton = (TextView) view.findViewById(NofUtils
				.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NofChangeCenterView.back(getContext());
			}
		});
		this.mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo(
				"id", "jyw_title_bar_title"));
		mTitleTextView.setText("客服中心");

		mWebView = (WebView) view.findViewById(NofUtils.addRInfo("id",
				"jyw_customservice_webview"));
		// The WebView is configured before the fetch starts, so its settings and client are in
		// place when getResult loads the URL.
		initWebview();
		getCustomUrl();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initWebview() {
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// setMediaPlaybackRequiresUserGesture exists only from API 17 (JELLY_BEAN_MR1), so older
		// devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(
					false);
		}
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * The network call runs off the main thread. If the reply is null, has a ret other than 1, or
	 * throws, nothing is loaded and the page stays blank.
	 */
	private void getCustomUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final CustromServiceReturn ret = SystemService.getInstance()
							.getCustomService();
					if (ret != null && ret.getRet() == 1) {
						NofBaseInfo.mPhone = ret.getPhonenum();

						NofBaseInfo.mQQ = ret.getQq();

						mUrl = ret.getContact_url();
						// mUrl is written on the worker thread just before this call. getResult
						// then hands the load to the UI thread, where the WebView must be used.
						getResult();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void getResult() {
		Activity a = mActivity;

		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(mUrl);
			}
		});
	}

	@Override
	protected void resume(boolean isFirstResume, int requestCode) {

	}

}
