/*
 * Builds a popup that shows a gift code and copies it to the clipboard, fetching the code from the
 * server first when a gift handler is given. Without a handler, it shows the code from data right
 * away, centered, and dims the screen. With a handler, it requests the code through SystemService
 * and stays hidden until mGiftPopHandler gets a successful reply. On success, it fills in and
 * shows the code, then asks the server for the gift list again, with the result going to the
 * caller's handler. Copying marks the caller's button as claimed.
 */
package com.teldetro.gamesdk.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofGetGiftCodePop extends PopupWindow {
    private Button mBtnCopy;
    private ImageView mIcon;
    private TextView mGiftCode;
    private TextView mGiftName;
    private View mPopView;
    private String mGiftCodeStr;
    private RelativeLayout mRelat_GiftCode, mRelat_GettingCode, mRelat_GiftTitle;
    private Activity mActivity;
    private Handler mGiftHandler;

    public NofGetGiftCodePop(final Activity activity, int w, int h, final GiftFragmentJBean.GiftDatas data, final Button btn, Handler giftHandler) {
        this.mActivity = activity;
        this.mGiftCodeStr = data.getCode();
        this.mGiftHandler = giftHandler;
        mPopView = LayoutInflater.from(activity).inflate(NofUtils.addRInfo("layout", "jyw_getgiftcode_pop"), null);
        mRelat_GettingCode = (RelativeLayout) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_relat_getgift_getting"));
        mRelat_GiftCode = (RelativeLayout) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_relat_giftcode"));
        mRelat_GiftTitle = (RelativeLayout) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_relat_gifttitle"));
        // With no code yet, only the getting-code row stays visible and the popup's own background
        // is fully transparent. On success, the reply handler shows the other rows again and
        // restores full opacity.
        if (mGiftCodeStr == null) {
            mRelat_GiftTitle.setVisibility(View.GONE);
            mRelat_GiftCode.setVisibility(View.GONE);
            mPopView.getBackground().setAlpha(0);
        }
        mIcon = (ImageView) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_img_icon_giftdetail"));
        mGiftName = (TextView) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_giftname_detail"));
        mGiftCode = (TextView) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_tv_giftcode"));
        mGiftCode.setText(mGiftCodeStr);
        mBtnCopy = (Button) mPopView.findViewById(NofUtils.addRInfo("id", "jyw_getgiftcode_copy"));
        mBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 将礼包码复制到剪贴板
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kkk", mGiftCodeStr);
                clipboardManager.setPrimaryClip(clip);
                Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show();
                // btn may be null; when it is given, it is relabelled as claimed and disabled so
                // the same gift cannot be taken twice from that list.
                if (btn != null) {
                    btn.setText("已领取");
                    btn.setEnabled(false);
                }
                dismiss();

            }
        });
        this.setContentView(mPopView);
        this.setWidth(w);
        this.setHeight(h);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(colorDrawable);

        // A non-null handler selects the network path; -10000 is the value mGiftPopHandler treats
        // as failure.
        if (this.mGiftHandler != null) {
            SystemService.getInstance().getGiftCodeData(NofBaseInfo.gAppId, Util.getDeviceParams(mActivity), data.getHd(), NofBaseInfo.gSessionObj.getSessionid(),
                    mGiftPopHandler, 10013, -10000, NofPlatform.getInstance().nofGetAccount(mActivity), NofPlatform.getInstance().twGetUid());
        } else {
            // When the code comes with data, the popup is shown immediately and NofUtils dims the
            // activity behind it.
            this.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            NofUtils.setBackGroundAlpha(this, mActivity);
        }
    }


    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor passes it to getGiftCodeData. The no-argument Handler binds to the constructing
     * thread's Looper, so construction must happen on a thread that has one.
     */
    private Handler mGiftPopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            /**
             * 获取礼包码失败处理
             */
            if (msg.what == -10000) {
                // dismiss is safe to call even though the popup was never shown on this path.
                dismiss();
                ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_getgift_fail")));

                return;
            }


            // A missing reply object or a null code is ignored, so the popup simply stays hidden.
            if (msg.obj != null) {
                GiftCodeJBean bean = (GiftCodeJBean) msg.obj;
                mGiftCodeStr = bean.getCode();

                if (mGiftCodeStr != null) {
                    mRelat_GettingCode.setVisibility(View.GONE);
                    mRelat_GiftTitle.setVisibility(View.VISIBLE);
                    mRelat_GiftCode.setVisibility(View.VISIBLE);
                    // Only ret "1" fills in the code and shows the popup. Any other value only
                    // shows a toast, even though the rows were already made visible.
                    if ("1".equals(bean.getRet())) {
                        mGiftCode.setText(bean.getCode());
                        mPopView.getBackground().setAlpha(255);
                        showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
                        NofUtils.setBackGroundAlpha(NofGetGiftCodePop.this, mActivity);
                        // The gift list is fetched again and delivered to the caller's handler,
                        // with the same success and failure values used in the constructor.
                        SystemService.getInstance().getGiftData(Util.getDeviceParams(mActivity), mGiftHandler, 10013, -10000);
                    } else {
                        Toast.makeText(mActivity, "领取失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }


        }
    };


}
