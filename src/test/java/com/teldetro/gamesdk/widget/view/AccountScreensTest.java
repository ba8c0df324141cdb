package com.teldetro.gamesdk.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.SdkTestBase;
import com.teldetro.gamesdk.activity.NofChangeCenterActivity;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AccountScreensTest extends SdkTestBase {

    private Activity center;

    /** Starts the container activity the last toShowView asked for. */
    private void open() {
        center = Robolectric.buildActivity(NofChangeCenterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private View v(String id) {
        return center.findViewById(NofUtils.addRInfo("id", id));
    }

    private void type(String id, String text) {
        ((TextView) v(id)).setText(text);
    }

    private void clickToast(String id, final String toast) throws Exception {
        ShadowToast.reset();
        v(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String loggedIn() throws Exception {
        String u = unique("acc");
        assertEquals(1, register(u, "pass123").getRet());
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "pass123", false));
        return u;
    }

    private List<Integer> loginCodes() {
        final List<Integer> codes = new ArrayList<Integer>();
        NofCallBackListener.mOnLoginProcessListener = new NofCallBackListener.OnLoginProcessListener() {
            public void finishLoginProcess(int resultCode) {
                codes.add(resultCode);
            }

            public void finishLogoutProcess(int resultCode) {
            }
        };
        return codes;
    }

    @Test
    public void registerByPhoneFromLoginDialogLogsIn() throws Exception {
        final List<Integer> codes = loginCodes();
        NofControlCenter.getInstance().login(activity);
        NofLoginDialog.getInstance().findViewById(NofUtils.addRInfo("id", "jyw_llayout_phoneregister")).performClick();
        open();
        type("jyw_register_phone_input_number", "1380013");
        clickToast("jyw_register_phone_verification_code", "手机号码需为11位");
        String phone = uniquePhone();
        type("jyw_register_phone_input_number", phone);
        clickToast("jyw_register_phone_verification_code", "发送验证码成功");
        type("jyw_register_phone_input_code", "0" + server.lastCode(phone));
        type("jyw_register_phone_input_password", "pass123");
        clickToast("jyw_register_phone_submit_regitser", "验证码输入错误");
        type("jyw_register_phone_input_code", server.lastCode(phone));
        v("jyw_register_phone_submit_regitser").performClick();
        waitFor(() -> !codes.isEmpty());
        assertEquals(1, (int) codes.get(0));
        assertEquals(phone, NofBaseInfo.gSessionObj.getUname());
        assertNull(NofLoginDialog.getInstance());
        assertTrue(center.isFinishing());
    }

    @Test
    public void registerByPhoneFromTheGameLogsIn() throws Exception {
        NofControlCenter.getInstance().destroy(); // a game that showed no login dialog
        Field dialog = NofLoginDialog.class.getDeclaredField("instance");
        dialog.setAccessible(true);
        dialog.set(null, null);
        final List<Integer> codes = loginCodes();
        NofControlCenter.getInstance().registerbyphone(activity);
        open();
        String phone = uniquePhone();
        type("jyw_register_phone_input_number", phone);
        clickToast("jyw_register_phone_verification_code", "发送验证码成功");
        type("jyw_register_phone_input_code", server.lastCode(phone));
        type("jyw_register_phone_input_password", "pass123");
        v("jyw_register_phone_submit_regitser").performClick();
        waitFor(() -> !codes.isEmpty());
        assertEquals(1, (int) codes.get(0));
        assertEquals(phone, NofBaseInfo.gSessionObj.getUname());
    }

    @Test
    public void forgetPasswordResetsIt() throws Exception {
        String u = loggedIn();
        String phone = uniquePhone();
        assertEquals(1, NofLoginControl.getInstance().startGetBindingCode(activity, phone));
        assertEquals(1, NofLoginControl.getInstance().startGetBinding(activity, server.lastCode(phone)));
        NofControlCenter.getInstance().enterForgetPwdCenter(activity);
        open();
        type("jyw_forgetpwd_account_edit", u);
        type("jyw_forgetpwd_phone_edit", phone);
        clickToast("jyw_forgetpwd_phone_btn", "获取验证码成功");
        type("jyw_forgetpwd_code_edit", "0" + server.lastCode(phone));
        clickToast("jyw_forgetpwd_code_btn", "验证码输入错误");
        type("jyw_forgetpwd_code_edit", server.lastCode(phone));
        clickToast("jyw_forgetpwd_code_btn", "验证成功");
        assertEquals(u, NofChangeCenterView.getTransferInfo(605).getValueByKey("account"));
        type("jyw_set_password_old", "newpas1");
        type("jyw_set_password_new", "newpas2");
        clickToast("jyw_set_password_confirm", "密码不一致");
        type("jyw_set_password_new", "newpas1");
        clickToast("jyw_set_password_confirm", "重置成功");
        assertTrue(center.isFinishing());
        assertNotEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "pass123", false));
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "newpas1", false));
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        String u = loggedIn();
        NofChangeCenterView.toShowView(activity, -1, 602);
        open();
        clickToast("jyw_changepwd_confirm_btn", "旧密码不能为空");
        type("jyw_changepwd_old_pwd", "wrong12");
        type("jyw_changepwd_new_pwd", "abc12345");
        type("jyw_changepwd_confirm_pwd", "abc12346");
        clickToast("jyw_changepwd_confirm_btn", "密码不一致");
        type("jyw_changepwd_confirm_pwd", "abc12345");
        clickToast("jyw_changepwd_confirm_btn", "旧密码输入错误");
        type("jyw_changepwd_old_pwd", "pass123");
        clickToast("jyw_changepwd_confirm_btn", "修改密码成功");
        assertEquals("abc12345", NofUtils.getStringKeyForValue(activity, "jyw_password"));
        List<LoginInfo> saved = LoginInfoUtils.getLoginInfoFormSDCard();
        assertEquals(u, saved.get(saved.size() - 1).getU());
        assertEquals("abc12345", saved.get(saved.size() - 1).getP());
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, u, "abc12345", false));
    }

    @Test
    public void bindPhoneMarksTheSession() throws Exception {
        loggedIn();
        // 603 is opened from the personal center's home page, whose row it updates
        NofChangeCenterView.toShowView(activity, -1, 600);
        open();
        waitFor(() -> v("jyw_personal_center_changebindphone_layout") != null);
        v("jyw_personal_center_changebindphone_layout").performClick();
        String phone = uniquePhone();
        type("jyw_bindingphone_phone_edit", phone);
        clickToast("jyw_bindingphone_phone_Btn", "验证码已发送");
        type("jyw_bindingphone_code_edit", "0" + server.lastCode(phone));
        clickToast("jyw_bindingphone_code_btn", "请求失败");
        type("jyw_bindingphone_code_edit", server.lastCode(phone));
        clickToast("jyw_bindingphone_code_btn", "绑定成功");
        assertEquals("1", NofBaseInfo.gSessionObj.getBindPhone());
        assertNull(v("jyw_bindingphone_code_btn"));
    }

    @Test
    public void fcmMarksTheSession() throws Exception {
        loggedIn();
        NofChangeCenterView.toShowView(activity, -1, 608);
        open();
        type("jyw_realname_edit", "张三");
        type("jyw_idCard", "11010119900101123");
        clickToast("jyw_fcm_confirm_btn", "请输入18位身份证号码");
        type("jyw_idCard", "11010119900101123Y");
        clickToast("jyw_fcm_confirm_btn", "身份证号码不正确");
        type("jyw_idCard", "110101199001011234");
        v("jyw_fcm_confirm_btn").performClick();
        waitFor(() -> "1".equals(NofBaseInfo.gSessionObj.getFcm()));
        assertTrue(center.isFinishing());
    }

    @Test
    public void customServiceLoadsContactPage() throws Exception {
        NofBaseInfo.mPhone = null;
        NofBaseInfo.mQQ = null;
        NofChangeCenterView.toShowView(activity, -1, 601);
        open();
        final WebView web = (WebView) v("jyw_customservice_webview");
        waitFor(() -> "http://api.gamesdk.example/kf/contact.html".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("400-000-0000", NofBaseInfo.mPhone);
        assertEquals("800000000", NofBaseInfo.mQQ);
    }
}
