/*
 * onCreateView reads the game's pay params and binds a NofControlAllPay to mHandler. A click asks
 * PayService for an order id for the chosen kind, then either builds and signs the Alipay order
 * string and starts Alipay, or starts UnionPay through mAllPay. Pay outcomes that arrive on
 * mHandler, like a refused order or a failed request, are mapped to one of three result codes and
 * passed to finishPay. finishPay reports the code to the SDK listener and leaves the pay center.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.service.PayService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.UnionpayUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofTransferInfo;

/**
 * The pay center's right pane: shows account, game and price of the game's NofPayParams; paying
 * asks the server for an order and hands it to the chosen pay kind. The result (1 paid, 33
 * cancelled, 11 failed) goes to the pay listener and closes the pay center.
 */
public class NofInnerChooseMoneyFragment extends Fragment implements View.OnClickListener {
	private static final int PAY_SUCCESS = 1;
	private static final int PAY_CANCEL = 33;
	private static final int PAY_FAIL = 11;
	/**
	 * Shares the number 11 with PAY_FAIL, but it is only compared with msg.what and never passed
	 * on as a result code.
	 */
	private static final int ALIPAY_RESULT = 11; // what NofControlAllPay.alipay reports with

	private TextView mSureButton;
	private NofPayParams mPayParams;
	private NofControlAllPay mAllPay;

	/**
	 * A Handler created without a looper binds to the looper of the thread that constructs the
	 * fragment, and finishPay runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null obj becomes "null", which matches no status and ends as PAY_FAIL.
			String result = String.valueOf(msg.obj);
			if (msg.what == ALIPAY_RESULT) {
				// The status is searched for in the Alipay result text: 9000 maps to PAY_SUCCESS,
				// 6001 to PAY_CANCEL, and anything else to PAY_FAIL.
				finishPay(result.contains("resultStatus={9000}") ? PAY_SUCCESS
						: result.contains("resultStatus={6001}") ? PAY_CANCEL : PAY_FAIL);
			} else if (msg.what == UnionpayUtils.UPMP_PAY_RESULT) {
				// UnionPay reports plain words: "success" and "cancel" map directly, and "fail" or
				// any other text maps to PAY_FAIL.
				finishPay("success".equals(result) ? PAY_SUCCESS : "cancel".equals(result) ? PAY_CANCEL : PAY_FAIL);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_fragement_money"), container, false);
		// Read once when the view is built; the price text below and the click handler both use
		// this object.
		mPayParams = NofConnectSDK.getInstance().getPayParams();
		mAllPay = new NofControlAllPay(getActivity(), mHandler);
		((TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_pay_fragment_pay_account")))
				.setText("账号：" + NofSDK.getInstance().getUToken().getUsername());
		((TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_pay_fragment_pay_game")))
				.setText("游戏：" + CommonFunctionUtils.getAppName(getActivity()));
		((TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_pay_fragment_pay_money")))
				.setText("金额：" + mPayParams.getPrice() + "元");
		mSureButton = (TextView) root.findViewById(NofUtils.addRInfo("id", "jyw_sure_button"));
		mSureButton.setOnClickListener(this);
		// Sets the initial enabled state of the button from the shared pay type.
		refreshPayType();
		return root;
	}

	/**
	 * Paying is possible once a pay kind is chosen.
	 */
	public void refreshPayType() {
		mSureButton.setEnabled(NofInnerFragementPayCenterView.getmPayType() != NofPayType.maxError);
	}

	@Override
	public void onClick(View v) {
		final NofPayType payType = NofInnerFragementPayCenterView.getmPayType();
		// Disabled before the request so that a second tap cannot start a second order. The code
		// here never enables it again; the refused and failed paths below end in finishPay.
		mSureButton.setEnabled(false);
		// Sends the app id, the server, the price as text, the user name, the game's order id and
		// the pay kind's enum name.
		PayService.getInstance().getOrderId(NofBaseInfo.gAppId, mPayParams.getServerId(), String.valueOf(mPayParams.getPrice()),
				NofSDK.getInstance().getUToken().getUsername(), mPayParams.getOrderID(), payType.name(),
				new NofHttpCallBack<AlipayOrderResult>() {
					@Override
					public void onSuccess(AlipayOrderResult result) {
						// A reply without an order id counts as a refusal: the server's message is
						// shown and the payment ends as failed.
						if (result.getOrderid() == null) {
							ToastUtils.toastShow(getActivity(), result.getMsg());
							finishPay(PAY_FAIL);
							return;
						}
						// The order id is stored on mAllPay before either pay call, which then
						// uses it.
						mAllPay.setAlipayId(result.getOrderid());
						if (payType == NofPayType.zhifubao) {
							// Built under the pay center's view id 9001, carrying the product name
							// as the description and a count of 1 for getAlipayOrderInfo.
							NofTransferInfo info = new NofTransferInfo(9001);
							info.addElement("payDescription", mPayParams.getProductName());
							info.addElement("productCount", 1);
							String orderInfo = mAllPay.getAlipayOrderInfo(getActivity(), info, result);
							String sign = mAllPay.sign(mAllPay.getSignType(), orderInfo);
							// The string handed to Alipay is the order info, then &sign= followed
							// by the quoted signature, then & and the sign-type text exactly as
							// getSignType returns it.
							mAllPay.alipay(mPayParams.getPrice(), orderInfo + "&sign=\"" + sign + "\"&" + mAllPay.getSignType());
						} else {
							mAllPay.upmpPay(getActivity(), 0);
						}
					}

					@Override
					public void onFailure(Exception e) {
						// A failed request shows a toast and also ends as PAY_FAIL, so the
						// listener always hears back.
						ToastUtils.toastShow(getActivity(), getString(NofUtils.addRInfo("string", "jyw_remote_call_failed")));
						finishPay(PAY_FAIL);
					}
				});
	}

	private void finishPay(int code) {
		// Set before the listener is called, so it is already true while onResult runs.
		NofBaseInfo.gIsPayCallback = true;
		NofSDK.getInstance().onResult(code, "pay result");
		// Pops the pay center screen; when it is the container's only screen, the container
		// activity finishes.
		NofChangeCenterView.back(getActivity());
	}
}
