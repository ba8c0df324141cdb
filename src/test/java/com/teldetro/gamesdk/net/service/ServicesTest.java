/*
 * Drives LoginService, SystemService, PayService and NofLoginControl against the GameServer that
 * SdkTestBase started, and checks the return codes and parsed models that come back. Synchronous
 * calls are asserted directly. Calls that reply through a Handler post to the main-looper handler
 * below, which stores a copy of the message; awaitReply pumps the looper until that copy appears
 * and then clears it, so replies must be awaited one at a time in call order. Many steps depend on
 * earlier ones, such as registering before logging in, or issuing a code before reading it back
 * with server.lastCode. The last test repoints the proxy port to reach failure paths and restores
 * it in a finally block.
 */
package com.teldetro.gamesdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.SdkTestBase;
import com.teldetro.gamesdk.net.exception.NetworkException;
import com.teldetro.gamesdk.net.exception.TimeoutException;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.model.AlreadyReadJBean;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.CustomService;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import org.junit.Test;

import java.util.List;

public class ServicesTest extends SdkTestBase {

    private final LoginService service = new LoginService();
    /**
     * Holds the latest handled message until awaitReply takes it; a second reply arriving before
     * then overwrites the first.
     */
    private Message reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message because the looper recycles the original once
            // handleMessage returns.
            reply = Message.obtain(msg);
        }
    };

    /**
     * Pumps the main looper through waitFor until a reply has arrived, then takes it and resets
     * the slot so that the next call waits for a new message; it fails after waitFor's ten-second
     * limit.
     */
    private Message awaitReply() throws Exception {
        waitFor(() -> reply != null);
        Message msg = reply;
        reply = null;
        return msg;
    }

    /**
     * Registers the account and then logs in through NofLoginControl; the session object left in
     * NofBaseInfo.gSessionObj supplies the uid and session id for later requests.
     */
    private LoginReturn registerAndLogin(String account, String password) throws Exception {
        assertEquals(1, register(account, password).getRet());
        assertEquals(1, NofLoginControl.getInstance().startAutoLogin(activity, account, password, false));
        return NofBaseInfo.gSessionObj;
    }

    /**
     * Covers registration, password login, MD5 login from the account history, game info upload,
     * mail binding and logout.
     */
    @Test
    public void accountCallsReachTheServerAndComeBackParsed() throws Exception {
        String account = unique("acc");
        assertEquals(1, register(account, "abc123").getRet());
        // A second registration of the same account returns -5.
        assertEquals(-5, register(account, "abc123").getRet());
        LoginReturn login = service.login(account, "abc123", EncryptType.NONE, "1");
        assertEquals(1, login.getRet());
        assertEquals(account, login.getUname());
        assertNotNull(login.getUid());
        assertNotNull(login.getSessionid());
        // A wrong password gives some negative code; only its sign is checked.
        assertTrue(service.login(account, "wrong1", EncryptType.NONE, "1").getRet() < 0);
        // The account just used is expected last in the history list, and its stored p value is
        // accepted as an MD5 login.
        List<LoginInfo> history = service.getHistoryAccount("1", null, "1");
        assertEquals(account, history.get(history.size() - 1).getU());
        assertEquals(1, service.login(account, history.get(history.size() - 1).getP(), EncryptType.MD5, "1").getRet());
        assertEquals(1, service.uploadGameInfo(account, "1", "s1"));
        // The server id s1 must reach the loginlog request unchanged.
        assertEquals("s1", server.lastRequest("loginlog").get("server_id"));
        // An account that was never registered gives -2.
        assertEquals(-2, service.uploadGameInfo(unique("nobody"), "1", "s1"));
        assertEquals(1, service.bindMail(account, "abc123", "a@b.cn"));
        assertEquals(1, service.logout("1"));
    }

    /**
     * Phone code flow: a registration code through NofLoginControl, then login codes and code
     * login through Handler replies.
     */
    @Test
    public void phoneCodesAreIssuedThenChecked() throws Exception {
        String phone = uniquePhone();
        CommenHttpResult code = NofLoginControl.getInstance().getregistervericationcode(activity, phone);
        assertEquals(1, code.getRet());
        String sent = server.lastCode(phone);
        // The wrong code is chosen so it always differs from the issued one: 111111 when the real
        // code is 000000, otherwise 000000; in either case registration returns -14.
        assertEquals(-14, NofLoginControl.getInstance().startphoneregister(activity, phone, "abc123", "000000".equals(sent) ? "111111" : "000000", code.getSessionid()).getRet());
        // The session id from the code request ties the correct code to the code that was issued.
        assertEquals(1, NofLoginControl.getInstance().startphoneregister(activity, phone, "abc123", sent, code.getSessionid()).getRet());
        assertEquals(1, service.login(phone, "abc123", EncryptType.NONE, "1").getRet());

        // The handler replies carry a what value of 10029 for the issued login code, 10030 for a
        // successful code login and 10028 for sendMsgToLogin; the failed code login is checked
        // only by its ret of -14.
        service.getLoginVerificationCode(phone, handler);
        Message msg = awaitReply();
        assertEquals(10029, msg.what);
        String sessionId = ((CommenHttpResult) msg.obj).getSessionid();
        // Prefixing x makes the code wrong while keeping the session, and the correct attempt that
        // follows still succeeds with the same session id.
        service.phoneLogin("x" + server.lastCode(phone), sessionId, "0", "0", handler);
        assertEquals(-14, ((LoginReturn) awaitReply().obj).getRet());
        service.phoneLogin(server.lastCode(phone), sessionId, "0", "0", handler);
        msg = awaitReply();
        assertEquals(10030, msg.what);
        assertEquals(phone, ((LoginReturn) msg.obj).getUname());

        // sendMsgToLogin takes only the phone, with no code, and still returns ret 1.
        service.sendMsgToLogin(phone, "0", "0", handler);
        msg = awaitReply();
        assertEquals(10028, msg.what);
        assertEquals(1, ((LoginReturn) msg.obj).getRet());
    }

    /**
     * Checks the return codes of the NofLoginControl start methods across a password change, phone
     * binding and password recovery on one account.
     */
    @Test
    public void startCallsReturnTheServersCodes() throws Exception {
        NofLoginControl control = NofLoginControl.getInstance();
        String account = unique("ctl");
        // Logging in before registering gives -2, the same code uploadGameInfo returns for an
        // unknown account.
        assertEquals(-2, control.startAutoLogin(activity, account, "abc123", false));
        registerAndLogin(account, "abc123");
        // A wrong old password gives -9, and a one-character new password gives -8 even when the
        // old password is right.
        assertEquals(-9, control.startChangePassword(activity, account, "wrong1", "abc456"));
        assertEquals(-8, control.startChangePassword(activity, account, "abc123", "x"));
        assertEquals(1, control.startChangePassword(activity, account, "abc123", "abc456"));
        // After the change, the old password fails with -3 and the new one logs in.
        assertEquals(-3, control.startAutoLogin(activity, account, "abc123", false));
        assertEquals(1, control.startAutoLogin(activity, account, "abc456", false));
        assertEquals(1, control.startUploadInfo(account, "s2"));

        String phone = uniquePhone();
        // Recovery by phone fails with -16 while the account has no bound phone.
        assertEquals(-16, control.startFindPasswordCode(activity, account, phone));
        assertEquals(1, control.startGetBindingCode(activity, phone));
        // startGetBinding takes only the code, so it relies on the phone given to the preceding
        // startGetBindingCode call.
        assertEquals(-14, control.startGetBinding(activity, "x"));
        assertEquals(1, control.startGetBinding(activity, server.lastCode(phone)));
        // A bound phone shows up as getBindPhone returning 1 on the next login.
        assertEquals("1", service.login(account, "abc456", EncryptType.NONE, "1").getBindPhone());

        // Once a phone is bound, a different phone gives -17, while the bound phone gets a code.
        assertEquals(-17, control.startFindPasswordCode(activity, account, uniquePhone()));
        assertEquals(1, control.startFindPasswordCode(activity, account, phone));
        // startFindPassword runs after a passing code check, and the new password is confirmed by
        // logging in with it.
        assertEquals(-14, control.startPasswordCodeCheck(activity, account, "x"));
        assertEquals(1, control.startPasswordCodeCheck(activity, account, server.lastCode(phone)));
        assertEquals(1, control.startFindPassword(activity, account, "abc789"));
        assertEquals(1, control.startAutoLogin(activity, account, "abc789", false));
    }

    /**
     * Gift, message, customer service, real-name, device and pay requests, each checked for the
     * model its reply carries and for the server state it changes.
     */
    @Test
    public void systemAndPayRequestsComeBackAsModels() throws Exception {
        String account = unique("sys");
        LoginReturn session = registerAndLogin(account, "abc123");
        SystemService system = SystemService.getInstance();

        // The last two ints are the what values for a parsed reply and for a failed request, as
        // the -10000 in failedRepliesBecomeErrors shows.
        system.getGiftData("d", handler, 10007, -10000);
        Message msg = awaitReply();
        assertEquals(10007, msg.what);
        GiftFragmentJBean.GiftDatas gift = ((GiftFragmentJBean) msg.obj).getData().get(0);
        assertEquals(0, gift.getHad());
        // The remaining count is read before claiming so the next listing can be checked to be one
        // lower; for example, 12 must become 11.
        int left = Integer.parseInt(gift.getNum());
        system.getGiftCodeData("1", "d", gift.getHd(), session.getSessionid(), handler, 10013, -10000, account, session.getUid());
        GiftCodeJBean code = (GiftCodeJBean) awaitReply().obj;
        assertEquals("1", code.getRet());
        system.getGiftData("d", handler, 10007, -10000);
        gift = ((GiftFragmentJBean) awaitReply().obj).getData().get(0);
        // After claiming, the same gift reports had as 1 and carries the code that was issued.
        assertEquals(1, gift.getHad());
        assertEquals(code.getCode(), gift.getCode());
        assertEquals(String.valueOf(left - 1), gift.getNum());

        system.getMsgData("d", handler, 10005, -10000);
        MsgFragmentJBean.Datas message = ((MsgFragmentJBean) awaitReply().obj).getData().get(0);
        // The first message of a new account starts unread with read 0; marking it read makes the
        // next listing report 1.
        assertEquals(0, message.getRead());
        system.getMsgIsAlreadyRead("1", "d", handler, 10006, -10000, session.getSessionid(), message.getId(), account, session.getUid());
        assertEquals(1, ((AlreadyReadJBean) awaitReply().obj).getRet());
        system.getMsgData("d", handler, 10005, -10000);
        assertEquals(1, ((MsgFragmentJBean) awaitReply().obj).getData().get(0).getRead());

        system.getCustom(handler, 10033, -10000);
        CustomService custom = (CustomService) awaitReply().obj;
        // getCustomService afterwards returns the same QQ as the reply, so the result of getCustom
        // is kept on the service.
        assertEquals(custom.getQq(), system.getCustomService().getQq());
        assertNotNull(system.getCustomService().getContact_url());

        // A malformed id number yields a reply containing -100, and a valid one yields a JSON ret
        // of 1, after which login reports fcm as 1.
        assertTrue(system.fcm("1", "张三", "12345").contains("-100"));
        assertTrue(system.fcm("1", "张三", "11010519491231002X").contains("\"ret\":1"));
        assertEquals("1", service.login(account, "abc123", EncryptType.NONE, "1").getFcm());
        assertEquals(1, system.uploadDeviceInfo("1", "d"));
        // zhtUpdate returns nothing and reports in the background, so the test waits for a
        // zht_update request carrying agent id 7.
        system.zhtUpdate("7", "8", "1");
        waitFor(() -> server.lastRequest("zht_update") != null && "7".equals(server.lastRequest("zht_update").get("agent_id")));

        // A one-element array lets the anonymous callback hand its result back to the test.
        final AlipayOrderResult[] order = new AlipayOrderResult[1];
        PayService.getInstance().pay("1", "s1", "6", account, "0", "cp1", "0", "sdk_heepay_alipay", "", new NofHttpCallBack<AlipayOrderResult>() {
            public void onSuccess(AlipayOrderResult result) {
                order[0] = result;
            }

            public void onFailure(Exception e) {
                // Any failure ends the test at once with the exception text.
                fail(e.toString());
            }
        });
        waitFor(() -> order[0] != null);
        // The pay URL must contain the order id, and the money value 6 must reach the pay request
        // unchanged.
        assertTrue(order[0].getPay_url().contains(order[0].getOrderid()));
        assertEquals("6", server.lastRequest("pay").get("money"));
    }

    /**
     * Maps HTTP states to exceptions, then drives control methods with no session and with a proxy
     * port where nothing answers.
     */
    @Test
    public void failedRepliesBecomeErrors() throws Exception {
        HttpCallResult result = new HttpCallResult();
        // State 500 must raise NetworkException and 408 must raise TimeoutException; the fail()
        // calls catch the case where nothing is thrown.
        result.state = 500;
        try {
            service.transformsException(result);
            fail();
        } catch (NetworkException expected) {
        }
        result.state = 408;
        try {
            service.transformsException(result);
            fail();
        } catch (TimeoutException expected) {
        }
        // State 200 must pass without throwing.
        result.state = 200;
        service.transformsException(result);

        // With no session object, startChangePassword returns -7.
        NofBaseInfo.gSessionObj = null;
        assertEquals(-7, NofLoginControl.getInstance().startChangePassword(activity, "a", "abc123", "abc456"));
        // Nothing is expected to listen on port 1, so the requests below fail at the network
        // level; the finally block restores the real port because the proxy properties are
        // JVM-wide.
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals(-1, NofLoginControl.getInstance().startAutoLogin(activity, "a", "abc123", false));
            assertEquals(-1, NofLoginControl.getInstance().getregistervericationcode(activity, uniquePhone()).getRet());
            SystemService.getInstance().getMsgData("d", handler, 10005, -10000);
            // A failed Handler request reports through the failure what value, -10000 here.
            assertEquals(-10000, awaitReply().what);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }
}
