/*
 * Holds the payment context, result handler and an order id, and starts either a UnionPay or an
 * Alipay payment from them. Both launches lock on one static object, so across all instances only
 * one launch runs at a time. getAlipayOrderInfo builds the Alipay request as key="value" pairs
 * joined by &, and getSignType and sign supply the RSA signature parts for it. alipayId must be
 * set before upmpPay or getAlipayOrderInfo, since both read it. The constructor's context must be
 * an Activity, because both pay methods cast it.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.alipay.NofMobileSecurePayHelper;
import com.teldetro.gamesdk.alipay.NofMobileSecurePayer;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.Rsa;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.UnionpayUtils;
import com.teldetro.gamesdk.widget.NofTransferInfo;

public class NofControlAllPay {
	private Context mContext;
	private Handler mHandler;
	/**
	 * Static, so the lock is shared by every instance rather than per object.
	 */
	private static final Object object = new Object();
	private String alipayId = null;
	private static final String TAG = "NofControlAllPay";

	public NofControlAllPay(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public String getAlipayId() {
		return this.alipayId;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	/**
	 * 银联支付
	 */
	public void upmpPay(Context context, int type) {
		synchronized (object) {
			// mHandler is handed to a fresh helper before each launch, so a handler swapped in
			// through setmHandler takes effect on the next payment.
			new NofMobileSecurePayHelper(mContext).setAllpayHandler(mHandler);
			try {
				// alipayId is also the order reference for UnionPay. A ClassCastException from a
				// non-Activity context is caught below and shows the failure toast instead of
				// crashing.
				UnionpayUtils.pay((Activity) mContext, alipayId, "00");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, NofUtils.addRInfo("string",
						"jyw_remote_call_failed"), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 支付宝支付
	 * 
	 * @param orderInfo
	 *            已签名的订单信息
	 */
	public void alipay(int price, String orderInfo) {
		synchronized (object) {
			new NofMobileSecurePayHelper(mContext).setAllpayHandler(mHandler);
			try {
				NofMobileSecurePayer msp = new NofMobileSecurePayer();
				// orderInfo must already be signed. Any exception here, including a failed
				// Activity cast, is caught and shown as a toast rather than propagated.
				msp.pay(orderInfo, mHandler, 11,
						(Activity) mContext);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(mContext, NofUtils.addRInfo("string",
						"jyw_remote_call_failed"), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	public String getAlipayOrderInfo(Context ctx, NofTransferInfo info,
			AlipayOrderResult aliOrderResult) {
		// Example: with gAppId "1001" and alipayId "A7", the trade number is "1001_A7". If
		// alipayId is unset it becomes "1001_null".
		String orderId = NofBaseInfo.gAppId + "_" + alipayId;
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + aliOrderResult.getPartnerid() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + aliOrderResult.getPartnerid()
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "虚拟币购买" + "\"";

		// 商品详情
		orderInfo += "&body=" + "\""
				+ info.getValueByKey("payDescription") + ":"
				+ info.getValueByKey("productCount") + "\"";

		// 商品金额
		orderInfo += "&total_fee="
				+ "\""
				+ NofConnectSDK.getInstance().getPayParams().getPrice()
				+ "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + aliOrderResult.getNotify_url()
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Logs the complete unsigned order string.
		Log.i(TAG, "alipay getOrderInfo:" + orderInfo);
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String signType, String content) {
		// Signs content with Rsa using the key literal given here. Combine the result with
		// getSignType when building the final request.
		return Rsa.sign(content, "RSA_PRIVATE_KEY_PLACEHOLDER");// 密钥
	}
}
