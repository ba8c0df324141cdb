/*
 * Shows the customer service contacts. Tapping the phone text starts a call, and a long press on
 * the WeChat image opens NofWechatDiglogFragment. A web view shows HTML built from the
 * CustomService given through addData. addData must run before onCreateView, or the web view stays
 * empty, because initWebview runs only while the view is being created.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.fragmentdialog.NofWechatDiglogFragment;
import com.teldetro.gamesdk.net.model.CustomService;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofPersonCenterFragmentCustomService extends Fragment implements
		View.OnClickListener,View.OnLongClickListener {
	/**
	 * A single instance is created lazily and shared by every getInstance call.
	 */
	private static NofPersonCenterFragmentCustomService mInstance;
	
	private TextView mPhoneView;
	
	//显示webview
	private WebView mWebView;
	
	private ImageView mWeChatView;
	
	private CustomService mCs;
	
	public static NofPersonCenterFragmentCustomService getInstance(){
		if(mInstance == null){
			mInstance = new NofPersonCenterFragmentCustomService();
		}
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("csview", "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("csview", "onCreateView");
		View root = inflater.inflate(NofUtils
				.addRInfo("layout",
						"jyw_personcenter_customservice_fragment"),
				null);
		
		mPhoneView = (TextView)root.findViewById(NofUtils
				.addRInfo("id", "jyw_customservice_phone"));
		mPhoneView.setText("客服电话 : 02012345678");
		mPhoneView.setOnClickListener(this);
		
		mWeChatView = (ImageView)root.findViewById(NofUtils
				.addRInfo("id", "jyw_customservice_wechat"));
		mWeChatView.setOnLongClickListener(this);
		
		mWebView = (WebView)root.findViewById(NofUtils
				.addRInfo("id", "jyw_customservice_wechat_edit"));
		// Must follow the web view lookup, since initWebview loads content into mWebView.
		initWebview();
		
		return root;
	}
	
	private void initWebview(){
		// With no contact data the web view is left blank.
		if(mCs == null){
			return;
		}
		
		// Empty or null phone and QQ values leave out their paragraph; others are HTML-escaped
		// before insertion. For example, a phone value of "123" with an empty QQ gives two
		// paragraphs.
		String data = "<p>微信号：example_service</p>" +
				(TextUtils.isEmpty(mCs.getPhonenum())?"":"<p>电话："+TextUtils.htmlEncode(mCs.getPhonenum())+"</p>") +
				(TextUtils.isEmpty(mCs.getQq())?"":"<p>qq：" + TextUtils.htmlEncode(mCs.getQq())+"</p>");
		
		// The null base URL and the explicit MIME type and encoding make the string load as UTF-8
		// HTML.
		mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		if(v == mPhoneView){
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
                    Uri.parse("tel:02012345678"));
            getActivity().startActivity(phoneIntent);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(v == mWeChatView){
			NofWechatDiglogFragment wdf = new NofWechatDiglogFragment();
			// Shown through the activity's fragment manager with an empty tag.
			wdf.show(getActivity().getFragmentManager(), "");
		}
		// Returns true for every view, so the long press is always consumed.
		return true;
	}

	/**
	 * Only stores the data; a view that already exists is not reloaded until onCreateView runs
	 * again.
	 */
	public void addData(CustomService cs) {
		mCs = cs;
	}

}
