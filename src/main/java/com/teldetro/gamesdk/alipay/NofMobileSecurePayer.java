/*
 * Starts a new thread for each pay call so the UI thread never waits on Alipay. The result string
 * is not parsed here; it is delivered whole as the message's obj.
 */
package com.teldetro.gamesdk.alipay;

import android.app.Activity;
import android.os.Handler;

import com.teldetro.gamesdk.log.Log;
import stubs.AlipayStandIn;

public class NofMobileSecurePayer {
	private static final String TAG = "NofMobileSecurePayer";

	/**
	 * 把已签名的订单交给支付宝，在子线程等它的结果（resultStatus=...），再以 what 发给 handler
	 */
	public void pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = AlipayStandIn.pay(orderInfo);
				Log.i(TAG, "alipay result : " + result);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}
}
