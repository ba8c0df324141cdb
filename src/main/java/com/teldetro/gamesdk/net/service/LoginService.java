/*
 * Client calls for the account endpoints: login, registration, phone verification codes, password
 * recovery and change, phone and mail binding, history accounts, logout and role login records.
 * Each request is a POST of a hand-built form string to an endpoint from BaseService. Most
 * requests are signed with the MD5 of the app-keyed KEY text plus the current millisecond time,
 * and that same time is sent as the time field. The synchronous methods check the HTTP status with
 * transformsException, then parse the body into a model or return its ret or error code. The three
 * Handler-based methods do the same on a new thread and report through a Message whose what is a
 * success code or -10000.
 */
package com.teldetro.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.HistoryLoginResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.MD5;
import com.teldetro.gamesdk.net.utilss.StringHelper;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

    /*登录*/
    public LoginReturn login(String username, String password, EncryptType encryptType, String appid) throws Exception {
        // Time and sign come from one timestamp, so the server can rebuild the same sign from the
        // time field and the app id.
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // 32位长度的密码视为已经过MD5处理
        String passwordtype = "1";
        // For example, a stored 32-character hex digest goes out with type 2, while an 8-character
        // typed password goes out with type 1; the check is on length alone.
        if (password.length() == 32) {
            passwordtype = "2";
        }
        // Typed values are form-encoded, so & + = reach the server as typed.
        String pwd = URLEncoder.encode(password, "utf-8");
        // encryptUDID may throw IllegalArgumentException if the key or the UDID is missing, before
        // any request is sent.
        String params = "sign=" + sign + "&time=" + time + "&do=login&uname=" + URLEncoder.encode(username, "utf-8") + "&pwd=" + pwd + "&uuid=" + (encryptUDID()) + "&type=" + passwordtype + "&appid=" + appid;
        // The log line swaps the encoded password for ***; params itself still carries it.
        Log.i("nof", "loginparams : " + params.replace("&pwd=" + pwd, "&pwd=***"));
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        //正确的结果，http状态应该是是200
        transformsException(httpResult);
        // The body is parsed only after the status check, so a non-200 reply surfaces as
        // TimeoutException or NetworkException, not as a parse error.
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), httpResult.result);
    }

    /*手机登录*/
    public void phoneLogin(final String code, final String sessionid, final String agentid, final String siteid, final Handler handler) {
        // The Message is taken on the calling thread and sent from the worker in finally. The
        // handler therefore gets one message per call: what 10030 with the LoginReturn as obj, or
        // what -10000 with obj left as obtained.
        final Message msg = handler.obtainMessage();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The login control is initialised with the global context on the worker
                        // thread before the app id is read from NofBaseInfo.
                        NofLoginControl.getInstance().init(NofBaseInfo.gContext);
                        String appid = NofBaseInfo.gAppId;
                        long time = System.currentTimeMillis();
                        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
                        // code, sessionid, agentid and siteid are concatenated without URL
                        // encoding, so they must not contain & or = or they would split into extra
                        // fields.
                        String params = "sign=" + sign + "&time=" + time + "&do=check_login_phone_code&code=" + code + "&appid=" + appid + "&phpsessid=" + sessionid + "&agent_id=" + agentid + "&placeid=" + siteid + "&uuid=" + (encryptUDID());
                        Log.i("nof", "phoneloginparams : " + params);
                        HttpCallResult httpResult = callHttpRequestAndResponse(PHONE_URL, "utf8", params, HttpMethod.POST);
                        Log.i("nof", "phoneLogin result : " + httpResult.toString());
                        transformsException(httpResult);
                        LoginReturn loginReturn = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), httpResult.result);
                        msg.obj = loginReturn;
                        msg.what = 10030;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -10000;
                    } finally {
                        handler.sendMessage(msg);
                    }
                }
            }).start();
    }

    /* 角色登陆记录 */
    public int uploadGameInfo(String tanwanId, String appid, String serverId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // The role login record is sent with os fixed to android; the three arguments go in
        // unencoded.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=loginlog&uname=" + tanwanId + "&appid=" + appid + "&server_id=" + serverId + "&os=android", HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        // ret 1 is passed through as 1, and any other ret returns the server's error value, so
        // callers compare the result with 1. For example, ret 0 with error 5 returns 5.
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 注册 */
    public RegisterModel register(String tanwanId, String password, HashMap<String, String> extInfo) throws Exception {
        long time = System.currentTimeMillis();
        // Both the key text and the appid field come from extInfo, which is expected to hold
        // appid, agent_id, placeid, cplaceid, adid and server_id; a missing entry is concatenated
        // as the text null.
        String sign = MD5.getMD5String(String.format(KEY, extInfo.get("appid")) + time);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=reg&uname=" + URLEncoder.encode(tanwanId, "utf-8") + "&pwd=" + URLEncoder.encode(password, "utf-8") + "&agent_id=" + extInfo.get("agent_id") + "&placeid=" + extInfo.get("placeid") + "&cplaceid=" + extInfo.get("cplaceid") + "&adid=" + extInfo.get("adid") + "&appid=" + extInfo.get("appid") + "&server_id=" + extInfo.get("server_id") + "&uuid=" + encryptUDID() + "&reg_type=1", HttpMethod.POST);
        transformsException(httpResult);
        Log.i("nof", "result.result : " + httpResult.result);
        transformsException(httpResult);
        // Parses the body as a RegisterModel after the status check.
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), httpResult.result);
    }

    /* 获取注册验证码 */
    public CommenHttpResult getRegisterVerificationCode(String appid, String phone) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // The phone number goes in unencoded, and the uuid ties the code request to this device.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=get_reg_phone_code&os=android" + "&phone=" + phone + "&appid=" + appid + "&uuid=" + encryptUDID(), HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        Log.i("sdkregister", result.getMsg());
        return result;
    }

    /* 获取手机登陆验证码 */
    public void getLoginVerificationCode(String phone, final Handler handler) {
        // The app id, time and sign are computed on the caller's thread at call time. Unlike the
        // other code requests, this one carries no uuid.
        String appid = NofBaseInfo.gAppId;
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        final String parameter = "sign=" + sign + "&time=" + time + "&do=get_login_phone_code&os=android&" + "phone=" + phone + "&appid=" + appid;
        Log.i("nof", "getPhoneVerificationCode() parameter : " + parameter);

            new Thread(new Runnable() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    // Only the status check and the parse sit inside the try. When either fails,
                    // the user sees a toast and the handler gets what -10000; on success it gets
                    // what 10029 with the CommenHttpResult.
                    HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
                    Log.i("nof", "result.result : " + httpResult.result);
                    try {
                        transformsException(httpResult);
                        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
                        msg.obj = result;
                        msg.what = 10029;
                    } catch (Exception e) {
                        ((Activity) NofBaseInfo.gContext).runOnUiThread(new Runnable() {
                            // Showing the toast goes through runOnUiThread, which relies on
                            // NofBaseInfo.gContext being an Activity.
                            public void run() {
                                ToastUtils.toastShow(NofBaseInfo.gContext, "发送验证码失败，请检查网络");
                            }
                        });
                        msg.what = -10000;
                        e.printStackTrace();
                    } finally {
                        // Sent in finally, so the handler hears back once whichever branch ran.
                        handler.sendMessage(msg);
                    }
                }
            }).start();

    }

    /* 获得历史账户 */
    public List<LoginInfo> getHistoryAccount(String appid, HashMap<String, String> extInfo, String mtype) throws Exception {
        // Checked here as well as inside encryptUDID, so a blank UDID fails with the device id
        // message before the sign is computed.
        if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
            throw new IllegalArgumentException("设备id不能为空");
        }
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        String params = "";
        // App id 17 uses the autogetuuid action with the channel fields from extInfo and reg_type
        // 1. Every other app id uses getuuid with only uuid, appid and mtype.
        if (appid.equals("17")) {
            params = "sign=" + sign + "&time=" + time + "&do=autogetuuid&os=android&agent_id=" + extInfo.get("agent_id") + "&placeid=" + extInfo.get("placeid") + "&cplaceid=" + extInfo.get("cplaceid") + "&adid=" + extInfo.get("adid") + "&server_id=" + extInfo.get("server_id") + "&reg_type=1&uuid=" + encryptUDID() + "&appid=" + appid + "&mtype=" + mtype;
        } else {
            params = "sign=" + sign + "&time=" + time + "&do=getuuid&os=android&uuid=" + encryptUDID() + "&appid=" + appid + "&mtype=" + mtype;
        }
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", params, HttpMethod.POST);
        transformsException(httpResult);
        String jsonString = httpResult.result;
        // A null body, or one under 10 characters, is treated as having no history and returns
        // null without parsing, so callers must handle null.
        if (jsonString != null && jsonString.length() >= 10) {
            HistoryLoginResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), jsonString);
            return result.getData();
        } else {
            return null;
        }
    }

    /* 绑定邮箱 */
    public int bindMail(String tanwanId, String password, String mail) throws Exception {

        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(KEY + time);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=bindemail&uname=" + tanwanId + "&pwd=" + password + "&email=" + mail, HttpMethod.POST);
        transformsException(httpResult);
        // The body is read as a bare integer rather than JSON; a non-numeric body throws
        // NumberFormatException.
        return Integer.parseInt(httpResult.result);
    }

    /* 绑定手机验证码 */
    public int bindPhoneCode(String tanwanId, String appid, String phone, String sessionId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // The username, phone and session id are concatenated without encoding; the parameter line
        // is logged before sending.
        String parameter = "sign=" + sign + "&time=" + time + "&do=bind_phone_code&os=android&uname=" + tanwanId + "&phone=" + phone + "&appid=" + appid + "&phpsessid=" + sessionId;
        Log.i("nof", "parameter.parameter : " + parameter);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
        Log.i("nof", "result.result : " + httpResult.result);
        transformsException(httpResult);
        // The same ret/error mapping as uploadGameInfo: 1 on success, the server's error value
        // otherwise.
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 绑定手机 */
    public int bindPhone(String appid, String code, String sessionId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // The session id is passed as phpsessid along with the code.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=bind_phone&os=android&code=" + code + "&appid=" + appid + "&phpsessid=" + sessionId, HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 找回密码 */
    public int findPassword(String tanwanid, String password, String appid, String sessionId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // uname and newpwd are URL-encoded, so a new password containing & or = reaches the server
        // intact.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_reset&uname=" + URLEncoder.encode(tanwanid, "utf-8") + "&newpwd=" + URLEncoder.encode(password, "utf-8") + "&appid=" + appid + "&os=android&phpsessid=" + sessionId, HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 找回密码验证码 */
    public CommenHttpResult findPasswordCode(String tanwanid, String phone, String appid) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // The whole CommenHttpResult is returned rather than a code, so the caller can read the
        // server message as well as ret.
        String parameter = "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_code" + "&uname=" + tanwanid + "&phone=" + phone + "&appid=" + appid + "&os=android";
        Log.i("sdkpwd", "findPasswordCode parameter = " + parameter);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
        Log.i("sdkpwd", "findPasswordCode result = " + httpResult.toString());
        transformsException(httpResult);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
    }

    /* 找回密码验证验证码 */
    public int findPasswordCodeCheck(String tanwanid, String code, String appid, String sessionId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // tanwanid and code go in unencoded here, unlike in findPassword.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=getpwd_mobile_check&uname=" + tanwanid + "&code=" + code + "&appid=" + appid + "&os=android&phpsessid=" + sessionId, HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 注销 */
    public int logout(String appid) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=unlogin&&appid=" + appid + "&os=android", HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult commenHttpResult = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        // Returns ret directly, with no substitution of the error value, unlike the other
        // int-returning methods.
        return commenHttpResult.getRet();
    }

    /* 修改密码 */
    public int changePassword(String tanwanId, String password, String newPassword, String appid, String sessionId) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        // All three text fields are URL-encoded, so passwords with reserved characters arrive as
        // typed.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=password&os=android&uname=" + URLEncoder.encode(tanwanId, "utf-8") + "&pwd=" + URLEncoder.encode(password, "utf-8") + "&newpwd=" + URLEncoder.encode(newPassword, "utf-8") + "&appid=" + appid + "&phpsessid=" + sessionId, HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        if (result.getRet() == 1) {
            return result.getRet();
        } else {
            return result.getError();
        }
    }

    /* 手机绑定号注册 */
    public RegisterModel registerByPhone(String appid, String sessionId, String password, String code) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        String pwd = URLEncoder.encode(password, "utf-8");
        // No username is sent; the request carries the device uuid, the encoded password, the code
        // and the session id.
        String parameter = "sign=" + sign + "&time=" + time + "&do=reg_phone&os=android&uuid=" + encryptUDID() + "&pwd=" + pwd + "&code=" + code + "&phpsessid=" + sessionId + "&appid=" + appid;
        // The log line masks the encoded password; the parameter string itself is unchanged.
        Log.i("sdkregister", "parameter = " + parameter.replace("&pwd=" + pwd, "&pwd=***"));
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpMethod.POST);
        transformsException(httpResult);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), httpResult.result);
    }


    //通过短信内容登录
    public void sendMsgToLogin(final String msg, final String agent_id, final String placeid, final Handler handler) {
        // time and sign are fixed on the caller's thread, and the app id is read before the worker
        // starts, so they match the moment of the call.
        final long time = System.currentTimeMillis();
        final String appid = NofBaseInfo.gAppId;
        final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        final Message message = handler.obtainMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NofLoginControl.getInstance().init(NofBaseInfo.gContext);
                    String param = "sign=" + sign + "&time=" + time + "&do=reg_msg&os=android&appid=" + appid + "&msg=" + msg + "&agent_id=" + agent_id + "&placeid=" + placeid + "&uuid=" + encryptUDID();
                    Log.i("nof", "sendMsgToRegister() parameter : " + param);
                    HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", param, HttpMethod.POST);
                    Log.i("nof", "sendMsgToRegister() result.result : " + result.result);
                    // Any Exception, from encryptUDID, the parse or the status check, lands in the
                    // catch and produces what -10000 with obj unset.
                    LoginReturn loginReturn = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
                    transformsException(result);
                    message.obj = loginReturn;
                    message.what = 10028;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -10000;
                }
                // Sent after the try/catch, so one message arrives per call once the try completes
                // or an Exception is caught: 10028 with the LoginReturn, or -10000.
                handler.sendMessage(message);
            }
        }).start();
    }

}
