/*
 * Hosts a WebView that loads the pay page passed in extra pay_url. It keeps http and https
 * navigation inside the WebView and hands every other scheme to an outside app through
 * ACTION_VIEW. The title-bar back button just finishes, and finish sets RESULT_OK on every exit,
 * so the caller learns that the page closed, not whether the payment succeeded.
 */
package com.teldetro.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * Shows the web pay page of extra pay_url; extra bg ("wei" or "alipay") picks the title. Finishing
 * returns RESULT_OK to the caller.
 */
public class NofWebReActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(NofUtils.addRInfo("layout", "jyw_web_recharge"));
		((TextView) findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title")))
				.setText("wei".equals(getIntent().getStringExtra("bg")) ? "微信支付" : "支付宝支付");
		findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(NofUtils.addRInfo("id", "jyw_web_recharge"));
		// The pay page needs scripts to run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// startsWith("http") matches both http and https; returning false lets the WebView
				// load the page itself.
				if (url.startsWith("http")) {
					return false;
				}
				// weixin:// and alipays:// links open the pay app
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					// With no app for the scheme, the activity start throws and is only printed.
					e.printStackTrace();
				}
				// Returning true stops the WebView from trying to load a scheme it cannot show.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("pay_url"));
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
