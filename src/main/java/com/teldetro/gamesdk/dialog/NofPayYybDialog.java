/*
 * A payment dialog fragment that shows the current order and lets the user pick WeChat or Alipay,
 * then asks PayService for a pay URL and opens it in NofWebReActivity. initView takes the order
 * from NofConnectSDK and binds views by resource name. onClick updates the selection, and the pay
 * button checks that the matching app is installed, swaps the form for a loading animation and
 * calls pay. Cancel, failure and the return from the web activity all close through dismiss, which
 * clears the shared Constants.TWPAYDIALOGSHOWING flag; cancel and failure are reported through
 * NofSDK.onResult as codes 33 and 11.
 */
package com.teldetro.gamesdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.service.PayService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofPayYybDialog extends BaseDialogFragment implements View.OnClickListener {
	private ImageView tanwan_iv_close_dia;
	private TextView tanwan_tv_game_name;
	private TextView tanwan_tv_price;
	private TextView tanwan_tv_game_hint;

	private RelativeLayout tanwan_ll_wxpay;// 微信
	private RelativeLayout tanwan_ll_zfbpay;// 支付宝
	private ImageView tanwan_iv_pay_weixin_choose;
	private ImageView tanwan_iv_pay_zfb_choose;
	private TextView tanwan_bt_pay_paybutton;// 立即支付按钮

	private ImageView tanwan_pay_loading_ani;
	private RelativeLayout tanwan_ll_pay_main;
	private LinearLayout tanwan_pay_loading_ani_layout;
	private TextView tanwan_pay_loading_text;

	private NofPayParams mPayParams;

	/**
	 * Defaults to WeChat, so pressing pay without tapping a row pays by WeChat; nothing here sets
	 * the check images to match until a row is tapped.
	 */
	private PayType mPayType = PayType.WEIXIN;

	/**
	 * Taken from the loading ImageView's drawable on the first startAnimation call and reused
	 * after that.
	 */
	AnimationDrawable animationDrawable;

	@Override
	public String getLayoutId() {
		return "jyw_dialog_pay_yyb";
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Landscape uses half the screen width and portrait uses 80%, so a 1080-pixel portrait
			// width gives 864 pixels; height wraps content in both cases.
			if (outMetrics.widthPixels > outMetrics.heightPixels) {
				// 横屏
				getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.5), RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else {
				getDialog().getWindow().setLayout((int) (outMetrics.widthPixels * 0.8), RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * Every close path in this class goes through here, so the shared showing flag is reset
	 * whenever the dialog is closed.
	 */
	public void dismiss() {
		super.dismiss();
		Constants.TWPAYDIALOGSHOWING = false;
	}

	@Override
	public void initView(View view) {
		// Resets the shared ISPAYCALLBACK flag each time the view is built.
		Constants.ISPAYCALLBACK = false;
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back reports cancel (code 33) and then dismisses; returning true consumes the
				// key so the default cancel does not also run. Menu is swallowed and other keys
				// fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK) { // 按键操作 开始
					Log.i("tanwan", "onkeydown");
					NofSDK.getInstance().onResult(33, "pay cancel");
					dismiss();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					return true;
				} else {
					return false;
				}
			}
		});
		getDialog().setCanceledOnTouchOutside(false); // 禁止点击外部收不
		// Must run before the setText calls below, which read mPayParams; a null from getPayParams
		// would make them throw.
		initData();
		tanwan_iv_close_dia = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_close_dia"));
		tanwan_iv_close_dia.setOnClickListener(this);
		tanwan_tv_game_name = (TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_name"));
		tanwan_tv_price = (TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_tv_price"));
		tanwan_tv_game_hint = (TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_hint"));
		tanwan_ll_wxpay = (RelativeLayout) view.findViewById(NofUtils.addRInfo("id", "tanwan_ll_wxpay"));
		tanwan_ll_wxpay.setOnClickListener(this);
		tanwan_ll_zfbpay = (RelativeLayout) view.findViewById(NofUtils.addRInfo("id", "tanwan_ll_zfbpay"));
		tanwan_ll_zfbpay.setOnClickListener(this);
		tanwan_iv_pay_weixin_choose = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_weixin_choose"));
		tanwan_iv_pay_zfb_choose = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_zfb_choose"));
		tanwan_bt_pay_paybutton = (TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton"));
		tanwan_bt_pay_paybutton.setOnClickListener(this);

		// The hint is the product name, an asterisk, then the price.
		tanwan_tv_price.setText("￥" + mPayParams.getPrice());
		tanwan_tv_game_name.setText(CommonFunctionUtils.getAppName(getActivity()));
		tanwan_tv_game_hint.setText(mPayParams.getProductName() + "*" + mPayParams.getPrice());
		tanwan_pay_loading_ani = (ImageView) view.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_ani"));
		tanwan_ll_pay_main = (RelativeLayout) view.findViewById(NofUtils.addRInfo("id", "tanwan_ll_pay_main"));
		tanwan_pay_loading_ani_layout = (LinearLayout) view.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_ani_layout"));
		tanwan_pay_loading_text = (TextView) view.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_text"));

	}

	public enum PayType {
		WEIXIN, ZHB
	}

	@Override
	public void onClick(View v) {
		// Set on every click, including the close icon, whose dismiss clears it again at once.
		Constants.TWPAYDIALOGSHOWING = true;
		if (v == tanwan_iv_close_dia) {
			dismiss();
			NofSDK.getInstance().onResult(33, "pay cancel");
		} else if (v == tanwan_ll_wxpay) {
			// Each row sets both check images so only one looks selected, stores the type, and
			// sets the text that the loading layout shows during payment.
			tanwan_iv_pay_weixin_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_click"));
			tanwan_iv_pay_zfb_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_unclick"));
			mPayType = PayType.WEIXIN;
			tanwan_pay_loading_text.setText("正在进入微信支付");
		} else if (v == tanwan_ll_zfbpay) {
			tanwan_iv_pay_zfb_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_click"));
			tanwan_iv_pay_weixin_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_unclick"));
			mPayType = PayType.ZHB;
			tanwan_pay_loading_text.setText("正在进入支付宝支付");
		} else if (v == tanwan_bt_pay_paybutton) {
			switch (mPayType) {
			case WEIXIN:
				weChatPay();
				break;
			case ZHB:
				alipay();
				break;
			}
		}
	}

	/**
	 * 初始化界面相关数据，参数
	 */
	private void initData() {
		this.mPayParams = NofConnectSDK.getInstance().getPayParams();

	}

	private void weChatPay() {
		// The app is checked before any request is made; if it is missing, a toast is shown, the
		// dialog stays open and no result is reported.
		if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
			ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
			return;
		}
		webWxPay();
	}

	private void alipay() {
		if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
			ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
			return;
		}
		webAlipay();
	}

	private void startAnimation() {
		// Hides the form and shows the loading layout; nothing in this class shows the form again,
		// so from here the dialog ends through dismiss.
		tanwan_ll_pay_main.setVisibility(View.GONE);
		tanwan_pay_loading_ani_layout.setVisibility(View.VISIBLE);
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) tanwan_pay_loading_ani.getDrawable();
		}
		animationDrawable.start();
	}

	private void stopAnimation() {
		// Needs startAnimation to have run first, since that is the only place animationDrawable
		// is set.
		animationDrawable.stop();
	}

	private void webWxPay() {
		startAnimation();
		// WeChat sends pay code "wap_xw" with the corps id as the custom code, while Alipay sends
		// "sdk_heepay_alipay" with an empty custom code.
		pay(NofPayType.wechat, "wap_xw", CommonFunctionUtils.getCorpsId(getActivity()));
	}

	private void webAlipay() {
		startAnimation();
		pay(NofPayType.zhifubao, "sdk_heepay_alipay", "");
	}

	/**
	 * The switch below uses the method passed in.
	 */
	private void pay(final NofPayType payType, String payCode, String cusPayCode) {
		// Sends the app id, server id, price as a string, the username from the U token, agent id,
		// game order id, site id and both pay codes; the callback decides what happens next.
		PayService.getInstance().pay(NofBaseInfo.gAppId, mPayParams.getServerId(), String.valueOf(mPayParams.getPrice()),
				NofSDK.getInstance().getUToken().getUsername(), CommonFunctionUtils.getAgentId(getActivity()), mPayParams.getOrderID(),
				CommonFunctionUtils.getSiteId(getActivity()), payCode, cusPayCode, new NofHttpCallBack<AlipayOrderResult>() {
					@Override
					public void onSuccess(AlipayOrderResult result) {
						// A usable result needs non-null msg and orderid; otherwise a toast is
						// shown and the pay fails as on the failure path.
						if (result != null && result.getMsg() != null && result.getOrderid() != null) {
							Intent intent = new Intent(getActivity(), NofWebReActivity.class);
							// Both branches pass the same pay_url extra and request code 1001, and
							// differ only in the "bg" extra; onActivityResult handles the return.
							switch (payType) {
							case wechat:
								intent.putExtra("bg", "wei");
								intent.putExtra("pay_url", result.getPay_url());
								startActivityForResult(intent, 1001);
								break;
							case zhifubao:
								intent.putExtra("bg", "alipay");
								intent.putExtra("pay_url", result.getPay_url());
								startActivityForResult(intent, 1001);
								break;
							}
						} else {
							Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
							NofSDK.getInstance().onResult(11, "pay fail");
							NofPayYybDialog.this.dismiss();
						}
					}

					@Override
					public void onFailure(Exception e) {
						// The toast uses the global NofBaseInfo.gContext rather than the
						// fragment's activity.
						ToastUtils.toastShow(NofBaseInfo.gContext, "提交数据失败，请重新下单");
						NofSDK.getInstance().onResult(11, "pay fail");
						NofPayYybDialog.this.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("tanwan", "onActivityResult pay");
		// Any return from the web activity, whatever its request or result code, stops the
		// animation and closes the dialog without calling onResult.
		stopAnimation();
		dismiss();
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Clears the flag again when the view is torn down, which covers closes that do not go
		// through this class's dismiss.
		Constants.TWPAYDIALOGSHOWING = false;
	}

}
