package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.os.Handler;

import com.teldetro.gamesdk.alipay.NofMobileSecurePayHelper;
import com.teldetro.gamesdk.log.Log;
import stubs.UnionpayStandIn;

public class UnionpayUtils {
	private static final String TAG = "UnionpayUtils";
	// what of the result message: obj is "success", "fail" or "cancel"
	public static final int UPMP_PAY_RESULT = 12;

	/**
	 * 银联支付：tn 为交易流水号，mode "00" 为正式环境；结果发给 NofMobileSecurePayHelper 设置的 handler
	 */
	public static void pay(Activity activity, final String tn, final String mode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UnionpayStandIn.startPay(tn, mode);
				Log.i(TAG, "upmp result : " + result);
				Handler handler = NofMobileSecurePayHelper.getAllpayHandler();
				handler.sendMessage(handler.obtainMessage(UPMP_PAY_RESULT, result));
			}
		}).start();
	}
}
