/*
 * Lets the user enter a new password twice for the account saved under jyw_resetpassword_account,
 * and sends it through NofLoginControl.startFindPassword on an AsyncTask. Input is checked on the
 * confirm click, and a flag blocks a second request while one is running. The integer result picks
 * the toast shown. On success the view goes back and the static listener set through
 * setChangePwdUsePhoneListener is called.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;
import com.teldetro.gamesdk.widget.NofTransferInfo;

public class NofInnerResetPasswordView extends NofFrameInnerView  implements View.OnClickListener{
    private Button mConfirmBtn;

    private EditText mPwdEdit;
    private EditText mConfirmEdit;

    private Dialog mProgressdialog = null;
    /**
     * This flag is true from the start of a request until onPostExecute, so repeated confirm taps
     * during a request send nothing.
     */
    private boolean isChanging = false;
    private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
    NofTransferInfo info;
    private TextView mTitleTextView;
    private TextView mTitleLeftButton;
    private Activity mActivity;
    private View mFrameView;
    private ScrollView mScrollView;

    public NofInnerResetPasswordView(Activity context) {
        super(context);
        mActivity=context;
    }

    /**
     * The listener is static, so one listener is shared by every instance and stays set across
     * views; onPostExecute calls it only after a successful reset.
     */
    static private NofListeners.OnChangePwdUsePhoneListener mOnChangePwdUsePhoneListener;

    public static void setChangePwdUsePhoneListener(NofListeners.OnChangePwdUsePhoneListener l){
        mOnChangePwdUsePhoneListener=l;
    }


    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // The password layout becomes the only child of the frame's scroll view, and the frame is
        // returned as this view's root.
        mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
        View v = inflater.inflate(NofUtils.addRInfo("layout", "jyw_set_password"), null);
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

        mTitleLeftButton=(TextView)view.findViewById(NofUtils.addRInfo("id","jyw_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NofChangeCenterView.back(getContext());
            }
        });
        mTitleTextView=(TextView)view.findViewById(NofUtils.addRInfo("id","jyw_title_bar_title"));
        mTitleTextView.setText(NofUtils.addRInfo("string","jyw_resetpwd_title"));
         mPwdEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_set_password_old"));
        mConfirmEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_set_password_new"));
        mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_set_password_confirm"));
        mConfirmBtn.setOnClickListener(this);

    }

    @Override
    protected void resume(boolean isFirstResume, int requestCode) {
        // The transfer info is fetched again on every resume.
        info=NofChangeCenterView.getTransferInfo(605);
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmBtn) {

            // Both fields are trimmed before the checks, so "abc " and "abc" count as equal and a
            // field of only spaces counts as empty. The trimmed value is what gets sent.
            String pwd = mPwdEdit.getText().toString().trim();
            String confirmPwd = mConfirmEdit.getText().toString().trim();
            // The checks run in order and stop at the first failure: empty new password, then
            // empty confirmation, then mismatch, each with its own toast.
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(confirmPwd)) {
                Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(confirmPwd)) {
                Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // The account is not typed on this screen; it is read from shared preferences.
                toFindPwd(NofUtils.getStringKeyForValue(getContext(), "jyw_resetpassword_account"),pwd);
            }

        }
    }

    private void toFindPwd(final String account,final String password) {
        Log.i("nof", "reset password account : "+account);
        if (isChanging) { //如果正在修改。那么不重发
            return;
        }
        isChanging = true;
        NofControlCenter.getInstance().setContinue(true);
        // A new dialog is made for each request, and onPostExecute cancels it before clearing
        // isChanging.
        mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"), getContext().getString(NofUtils.addRInfo("string", "jyw_progress_wait")));
        mProgressdialog.show();
        mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // This runs off the main thread, and the integer it returns is the only input
                // onPostExecute uses.
                return NofLoginControl.getInstance().startFindPassword(getContext(), account,password);
            }

            @Override
            protected void onPostExecute(Integer result) {
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                isChanging = false;
                // 1 shows the reset-success toast, and -17, -16, -15 and -14 each map to their own
                // toast. Any other value shows the generic request-failed toast.
                switch (result) {
                    case 1:
                        Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT).show();
                        // On success the view navigates back before the listener is notified.
                        NofChangeCenterView.back(getContext());
                        mOnChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
                        break;
                    case -17:
                        Toast.makeText(getContext(), "输入的手机号码与绑定的手机号码不一致", Toast.LENGTH_SHORT).show();
                        break;
                    case -16:
                        Toast.makeText(getContext(), "账号没有绑定手机号码", Toast.LENGTH_SHORT).show();
                        break;
                    case -15:
                        Toast.makeText(getContext(), "每天只能发送3次手机验证码", Toast.LENGTH_SHORT).show();
                        break;
                    case -14:
                        Toast.makeText(getContext(), "手机验证码输入错误", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getContext(), "发送请求失败", Toast.LENGTH_SHORT).show();
                        break;

                }
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                com.teldetro.gamesdk.log.Log.i("oncancelled", "onCancelled");
                super.onCancelled();
            }
        };
        mAsyncTask.execute();
    }

    @Override
    protected void pause() {
        super.pause();
    }
}
