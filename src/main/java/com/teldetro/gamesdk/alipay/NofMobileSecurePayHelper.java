package com.teldetro.gamesdk.alipay;

import android.content.Context;
import android.os.Handler;

/**
 * Keeps the handler that the pay results without a handler of their own (UnionPay) are sent to.
 */
public class NofMobileSecurePayHelper {
	private static Handler mAllpayHandler;

	public NofMobileSecurePayHelper(Context context) {
	}

	public void setAllpayHandler(Handler handler) {
		mAllpayHandler = handler;
	}

	public static Handler getAllpayHandler() {
		return mAllpayHandler;
	}
}
