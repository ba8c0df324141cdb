/*
 * Shows a personal-center screen with four radio-button tabs, and swaps the fragment in one shared
 * container whenever the checked tab changes. On resume it asks SystemService for gift, message
 * and customer-service data, passing mPersonHandler, then reopens the tab whose code was saved in
 * shared preferences. Each tab's code is kept in mPage and saved again on every check change. The
 * three data-backed tabs show a progress bar instead of their fragment while their data field is
 * still null. When the handler later stores the data and that tab is still open, rebuildTab reruns
 * the tab logic so the fragment appears.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.net.model.CustomService;
import com.teldetro.gamesdk.net.model.DownLoadFragmentJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFragmentCustomService;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentGift;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentMSG;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.FragmentUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

public class NofInnerPersonalCenterView extends NofFrameInnerView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioButton mCusbutton;
    private RadioButton mRbtnMSG;
    private RadioButton mRbtnHomePage;
    private RadioButton mRbtnGift;
    private Dialog mProgressdialog = null;
    private int mPage; //当前界面显示的
    private FragmentManager mFragManager;
    private String mGame_id;
    private FragmentTransaction mTransaction;
    private RelativeLayout mFragmentContainer;
    /**
     * mMsgData, mGiftData and mCs hold the latest replies delivered through mPersonHandler. They
     * stay null until the first reply, and while one is null its show method displays the progress
     * bar instead of the fragment.
     */
    private MsgFragmentJBean mMsgData;
    private GiftFragmentJBean mGiftData;
    private LinearLayout mProgressBar;
    private String mDevice_id;
    private DownLoadFragmentJBean mDownloadData;
    private CustomService mCs;
    private TextView mTitleTextView;
    private TextView mTitleLeftButton;
    private Activity mActivity;
    private FragmentUtils fUtils;
    private TextView tanwan_title_bar;
    private TextView tanwan_back;
    private View mFrameView;
    private ScrollView mScrollView;
    private FragmentUtils fragmentUtils;

    // 接收礼包、消息、客服数据，数据到达后若当前停留在对应页面则刷新
    private Handler mPersonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the dialog and swaps the progress bar back for the
            // fragment container, even messages that only store data or carry none. This relies on
            // initChildView having created mProgressdialog before any reply is handled.
            mProgressdialog.dismiss();
            mFragmentContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // This is the code passed as the second reply code to every SystemService request
                // in initPersonData; it only restores the visibility set above.
                case -10000:
                    break;
                case 10033:
                    mCs = (CustomService) msg.obj;
                    Log.i("jyw", "HANDLER_CUSTOMSERVICE : mPage =  " + mPage);
                    // Data for the open tab arrived after the tab was shown without it, and the
                    // tab is rebuilt with the stored data.
                    if (mPage == 10012) {
                        rebuildTab(mCusbutton);
                    }
                    break;
                case 10005:
                    mMsgData = (MsgFragmentJBean) msg.obj;
                    Log.i("nof", "mMsgData : " + mMsgData);
                    if (mPage == 10010) {
                        rebuildTab(mRbtnMSG);
                    }
                    break;
                // This case and the 10015 and 10016 cases only replace the stored data, with no
                // rebuild, so an open tab keeps its current fragment until it is shown again.
                case 10006:
                    mMsgData = (MsgFragmentJBean) msg.obj;
                    break;
                case 10007:
                    mGiftData = (GiftFragmentJBean) msg.obj;
                    Log.i("nof", "mGiftData : " + mGiftData);
                    if (mPage == 10011) {
                        rebuildTab(mRbtnGift);
                    }
                    break;
                case 10008:
                    break;
                case 10015:
                    mMsgData = (MsgFragmentJBean) msg.obj;
                    break;
                case 10016:
                    mGiftData = (GiftFragmentJBean) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };


    public NofInnerPersonalCenterView(Context context) {
        super(context);
        // The context must be an Activity: the cast throws otherwise, and finish() and
        // getFragmentManager() are later called on it.
        mActivity = (Activity) context;
        fUtils = new FragmentUtils(mActivity);
        fragmentUtils = new FragmentUtils(mActivity);
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // The personal-center layout becomes the only child of the frame's scroll view, and the
        // frame is returned as this view's root.
        mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
        View v = inflater.inflate(NofUtils.addRInfo("layout", "jyw_personal_center"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
        mScrollView.removeAllViews();
        mScrollView.addView(v);
        return mFrameView;
    }

    @Override
    protected void initVariable() {

        isTitleVisible = false;
        isScrollView = false;

    }

    @Override
    protected void initChildView(View view) {
        mTitleLeftButton = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button goes back through NofChangeCenterView and also finishes the host
                // activity; the jyw_back control below only finishes it.
                NofChangeCenterView.back(getContext());
                mActivity.finish();
            }
        });
        mProgressBar = (LinearLayout) view.findViewById(NofUtils.addRInfo("id", "jyw_ll_login_progress"));
        mFragmentContainer = (RelativeLayout) view.findViewById(NofUtils.addRInfo("id", "jyw_personcenter_fragment"));

        mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title"));
        mTitleTextView.setText("账号管理");
        // The shared title bar is hidden; the tab title the user sees is tanwan_title_bar, which
        // onCheckedChanged sets for each tab.
        view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar")).setVisibility(View.GONE);

        ((TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_current_account")))
                .setText(NofControlCenter.getInstance().getAccount(getContext()));//设置使用当前用户

        RadioGroup group = (RadioGroup) view.findViewById(NofUtils.addRInfo("id", "jyw_rg_change_content"));
        // Tab switching is driven by this check listener. The click listeners set below go to
        // onClick, which does nothing.
        group.setOnCheckedChangeListener(this);
        mCusbutton = (RadioButton) view.findViewById(NofUtils.addRInfo("id", "jyw_personcenter_bbs"));
        mRbtnMSG = (RadioButton) view.findViewById(NofUtils.addRInfo("id", "jyw_personcenter_msg"));
        mRbtnHomePage = (RadioButton) view.findViewById(NofUtils.addRInfo("id", "jyw_personcenter_homepage"));
        tanwan_title_bar = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_topbar_title"));
        tanwan_back = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_back"));
        tanwan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        mRbtnGift = (RadioButton) view.findViewById(NofUtils.addRInfo("id", "jyw_personcenter_gift"));
        addRadioButtonToList();
        mCusbutton.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnHomePage.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        // The dialog is created once here and reused by resume, which shows it, and by the
        // handler, which dismisses it on each reply.
        mProgressdialog = new CustProgressDialog(this.getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"),
                getContext().getString(NofUtils.addRInfo("string", "jyw_loadingdata")));
    }

    private void addRadioButtonToList() {
    }

    @Override
    protected void resume(boolean isFirstResume, int requestCode) {
        // mFragManager is first set here, so onCheckedChanged depends on resume having run before
        // any tab is checked.
        mFragManager = mActivity.getFragmentManager();
        mTransaction = mFragManager.beginTransaction();
        // Replies come back through mPersonHandler. If the saved tab's data is still null, the
        // show method below puts up the progress bar, and the handler rebuilds that tab once the
        // data is stored.
        initPersonData();
        int savedTab = NofUtils.getIntKeyForValue(mActivity, "jyw_personcenter_radiobutton_number");
        Log.i("jyw", "num = " + savedTab);
        // Only the four tab codes open a tab; any other saved value leaves the container empty.
        // Example: on first resume a saved 10011 shows the dialog and calls giftViewShow, which
        // sets mPage to 10011 and, with mGiftData still null, shows the progress bar.
        switch (savedTab) {
            case 10009:
                homePageViewShow();
                break;

            // The dialog is shown only for the data-backed tabs; the home page needs no fetched
            // data.
            case 10010:
                mProgressdialog.show();
                msgViewShow();
                break;

            case 10011:
                mProgressdialog.show();
                giftViewShow();
                break;
            case 10012:
                mProgressdialog.show();
                customServiceShow();
                break;
        }
        // The transaction is committed allowing state loss and then cleared, so a later
        // onCheckedChanged begins its own.
        mTransaction.commitAllowingStateLoss();
        mTransaction = null;
    }

    private void customServiceShow() {
        Log.i("jyw", "customServiceShow ");
        // mPage is set before the data check, so the handler knows this tab is waiting even when
        // only the progress bar is shown.
        mPage = 10012;
        if (mCs != null) {
            // 更新最新的一条数据
            NofPersonCenterFragmentCustomService.getInstance().addData(mCs);
            // The singleton fragment is added to the shared container and then shown through
            // fragmentUtils, with its latest data already handed over.
            fragmentUtils
                    .add(NofUtils.addRInfo("id", "jyw_personcenter_fragment"),
                            NofPersonCenterFragmentCustomService
                                    .getInstance());
            fragmentUtils.show(NofPersonCenterFragmentCustomService
                    .getInstance());

        } else {
            // Without data the fragment container is hidden behind the progress bar until the
            // 10033 reply arrives.
            mProgressBar.setVisibility(View.VISIBLE);
            mFragmentContainer.setVisibility(View.GONE);
        }

    }

    private void msgViewShow() {
        mPage = 10010;
        if (mMsgData != null) {
            // The stored data and mPersonHandler are handed to the singleton before it is added
            // and shown.
            NofPersonCenterFrgmentMSG.getInstance().addMSGData(mMsgData,
                    mPersonHandler);
            fragmentUtils.add(
                    NofUtils.addRInfo("id",
                            "jyw_personcenter_fragment"),
                    NofPersonCenterFrgmentMSG.getInstance());
            fragmentUtils.show(NofPersonCenterFrgmentMSG.getInstance());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void homePageViewShow() {
        // The home page needs no fetched data, so it is always added and shown at once.
        mPage = 10009;
        fragmentUtils.add(NofUtils.addRInfo("id", "jyw_personcenter_fragment"),
                NofPersonCenterFrgmentHomePage.getInstance());
        fragmentUtils.show(NofPersonCenterFrgmentHomePage.getInstance());
    }

    private void giftViewShow() {
        mPage = 10011;
        // This follows the msgViewShow pattern, with mGiftData filled by a 10007 or 10016 reply.
        if (mGiftData != null) {
            NofPersonCenterFrgmentGift.getInstance().addDataToFragment(mGiftData, mPersonHandler);
            fragmentUtils
                    .add(NofUtils.addRInfo("id", "jyw_personcenter_fragment"),
                            NofPersonCenterFrgmentGift.getInstance());
            fragmentUtils.show(NofPersonCenterFrgmentGift.getInstance());
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void initPersonData() {
        // The device parameters from Util go with the gift and message requests; the
        // customer-service request takes none. Each request names the code the handler switches on
        // for its data, plus -10000.
        mDevice_id = Util.getDeviceParams(getContext());
        // 礼包
        SystemService.getInstance().getGiftData(mDevice_id,
                mPersonHandler, 10007,
                -10000);
        // 消息
        SystemService.getInstance().getMsgData(mDevice_id,
                mPersonHandler, 10005,
                -10000);
        // 客服
        SystemService.getInstance().getCustom(mPersonHandler,
                10033,
                -10000);
    }

    /**
     * Clicks on the tab buttons land here and do nothing; tab changes are handled in
     * onCheckedChanged.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // mPage is reset first, so a checkedId that matches none of the buttons saves -1 as the
        // tab code; otherwise each show method sets its own code.
        mPage = -1;
        mTransaction = mFragManager.beginTransaction();
        if (checkedId == mCusbutton.getId()) {
            Log.i("jyw", "onCheckedChanged mCusbutton");
            customServiceShow();
            tanwan_title_bar.setText("客服");
        } else if (checkedId == mRbtnMSG.getId()) {
            msgViewShow();
            tanwan_title_bar.setText("消息");
        } else if (checkedId == mRbtnHomePage.getId()) {
            homePageViewShow();
            tanwan_title_bar.setText("账户管理");
        } else if (checkedId == mRbtnGift.getId()) {
            tanwan_title_bar.setText("礼包中心");
            giftViewShow();
        }
        // The chosen tab is saved before the destroyed check, so the next resume restores it even
        // when this commit is skipped.
        NofUtils.setSharePreferences(getContext(),
                "jyw_personcenter_radiobutton_number", mPage);
        // A check change can come from the handler after the activity is gone; in that case the
        // commit is skipped.
        if (mFragManager.isDestroyed()) {
            Log.i(
                    "nof",
                    "this activity has been destoryed but the thread is continue then don't commit");
            return;
        }
        mTransaction.commitAllowingStateLoss();
        mTransaction = null;
    }

    // The click checks the button, so onCheckedChanged rebuilds the tab; a button that is already
    // checked raises no check change, so the tab is rebuilt directly.
    private void rebuildTab(RadioButton button) {
        // Example: the gift tab is checked while mGiftData is null, so the progress bar shows. The
        // 10007 reply stores the data, sees mPage is 10011 and calls this method. Because the
        // button is checked, onCheckedChanged reruns giftViewShow, which now adds and shows the
        // gift fragment. The null group argument is never read there.
        if (button.isChecked()) {
            onCheckedChanged(null, button.getId());
        } else {
            button.performClick();
        }
    }

    private void changeRbtnStatu(View view) {
    }
}
