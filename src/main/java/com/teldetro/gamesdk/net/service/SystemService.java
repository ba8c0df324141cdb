/*
 * Handles non-payment server calls through one shared instance: gift and message lists, marking
 * messages read, claiming gift codes, customer-service info, channel statistics, real-name checks
 * and device upload. Each body starts with params(), which signs the app id with a fresh
 * timestamp, and then appends fields for the action. The list calls also add the current session.
 * Asynchronous calls go through request(), which reports to a caller Handler with caller-chosen
 * what codes. fcm, getCustomService and uploadDeviceInfo block instead, so they must run off the
 * main thread.
 */
package com.teldetro.gamesdk.net.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldetro.gamesdk.net.model.AlreadyReadJBean;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.CustomService;
import com.teldetro.gamesdk.net.model.CustromServiceReturn;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.MD5;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.net.URLEncoder;

public class SystemService extends BaseService {
    private static SystemService instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SystemService getInstance() {
        if (instance == null) {
            instance = new SystemService();
        }
        return instance;
    }

    /* 礼包列表 */
    public void getGiftData(String deviceParams, Handler handler, int okWhat, int failWhat) {
        // Reads the global app id at call time, so it must be set before this call.
        String appid = NofBaseInfo.gAppId;
        // Only the device parameters are URL-encoded; session values from session() go in raw.
        request(DATAS_URL, params(appid, "gift_list") + session() + "&device=" + encode(deviceParams),
                GiftFragmentJBean.class, handler, okWhat, failWhat);
    }

    /* 消息列表 */
    public void getMsgData(String deviceParams, Handler handler, int okWhat, int failWhat) {
        String appid = NofBaseInfo.gAppId;
        request(DATAS_URL, params(appid, "msg_list") + session() + "&device=" + encode(deviceParams),
                MsgFragmentJBean.class, handler, okWhat, failWhat);
    }

    /* 客服信息 */
    public void getCustom(Handler handler, int okWhat, int failWhat) {
        // Sends no session or device fields; it posts to CUSTOMSERVICE_URL and parses
        // CustomService, unlike getCustomService.
        request(CUSTOMSERVICE_URL, params(NofBaseInfo.gAppId, "kf"), CustomService.class, handler, okWhat, failWhat);
    }

    /* 消息标为已读 */
    public void getMsgIsAlreadyRead(String appId, String deviceParams, Handler handler, int okWhat, int failWhat,
                                    String sessionId, String msgId, String account, String uid) {
        // Session, account and uid come from the arguments here, not from NofBaseInfo.gSessionObj,
        // and go in unencoded.
        request(DATAS_URL, params(appId, "msg_read") + "&phpsessid=" + sessionId + "&id=" + msgId + "&uname=" + account
                + "&uid=" + uid + "&device=" + encode(deviceParams), AlreadyReadJBean.class, handler, okWhat, failWhat);
    }

    /* 领取礼包码 */
    public void getGiftCodeData(String appId, String deviceParams, String hd, String sessionId, Handler handler,
                                int okWhat, int failWhat, String account, String uid) {
        // hd, session, account and uid are appended raw; only the device parameters are encoded.
        request(DATAS_URL, params(appId, "gift_code") + "&hd=" + hd + "&phpsessid=" + sessionId + "&uname=" + account
                + "&uid=" + uid + "&device=" + encode(deviceParams), GiftCodeJBean.class, handler, okWhat, failWhat);
    }

    /* 渠道统计，不关心结果 */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        // No Handler or callback: the reply is only logged, so the caller never learns the result.
        final String param = params(appId, "zht_update") + "&agent_id=" + agentId + "&placeid=" + siteId;
        new Thread(new Runnable() {
            public void run() {
                HttpCallResult httpResult = callHttpRequestAndResponse(LOG_URL, "utf8", param, HttpMethod.POST);
                Log.i("nof", "zhtUpdate result : " + httpResult.toString());
            }
        }).start();
    }

    /* 实名认证（阻塞），返回服务器原始结果，失败返回 null */
    public String fcm(String appId, String realName, String idCard) {
        // With no session object, phpsessid is sent empty; the real name is URL-encoded but the id
        // card is sent raw.
        String param = params(appId, "fcm") + "&phpsessid=" + (NofBaseInfo.gSessionObj == null ? "" : NofBaseInfo.gSessionObj.getSessionid())
                + "&truename=" + encode(realName) + "&idcard=" + idCard;
        try {
            HttpCallResult httpResult = callHttpRequestAndResponse(BASE_URL, "utf8", param, HttpMethod.POST);
            Log.i("nof", "fcm result : " + httpResult.toString());
            transformsException(httpResult);
            // Returns the raw reply body; null means some step threw, not an empty reply.
            return httpResult.result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* 客服信息（阻塞），失败返回 null */
    public CustromServiceReturn getCustomService() {
        try {
            HttpCallResult httpResult = callHttpRequestAndResponse(SERVICE_URL, "utf8", params(NofBaseInfo.gAppId, "kf"), HttpMethod.POST);
            transformsException(httpResult);
            // null on any failure, including a failed parse, so callers must check before use.
            return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CustromServiceReturn.class), httpResult.result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* 上传设备信息 */
    public int uploadDeviceInfo(String appid, String deviceParams) throws Exception {
        // Unlike fcm, failures are thrown to the caller rather than turned into null.
        HttpCallResult httpResult = callHttpRequestAndResponse(BASE_DATAUP_URL, "utf8", params(appid, "device_info") + "&device=" + encode(deviceParams), HttpMethod.POST);
        transformsException(httpResult);
        CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpResult.result);
        return result.getRet();
    }

    /**
     * e.g. action "kf", app id A, time 12345 gives "sign=<md5>&time=12345&do=kf&appid=A"; each
     * call signs with a new time.
     */
    private String params(String appid, String action) {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appid) + time);
        return "sign=" + sign + "&time=" + time + "&do=" + action + "&appid=" + appid;
    }

    /* 当前登录账号与会话 */
    private String session() {
        // Without a session the uname and phpsessid fields are still sent, but empty.
        if (NofBaseInfo.gSessionObj == null) {
            return "&uname=&phpsessid=";
        }
        return "&uname=" + NofBaseInfo.gSessionObj.getUname() + "&phpsessid=" + NofBaseInfo.gSessionObj.getSessionid();
    }

    /**
     * If encoding throws, the input comes back as is; a null value makes URLEncoder throw, returns
     * null, and is appended as the text "null".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            return value;
        }
    }

    /* 工作线程请求，成功发送 (okWhat, 实体)，失败发送 failWhat */
    private void request(final String url, final String param, final Class<?> type, final Handler handler,
                         final int okWhat, final int failWhat) {
        new Thread(new Runnable() {
            public void run() {
                // One message serves both outcomes; only what, and obj on success, differ.
                Message msg = handler.obtainMessage();
                try {
                    HttpCallResult httpResult = callHttpRequestAndResponse(url, "utf8", param, HttpMethod.POST);
                    Log.i("nof", "request " + param + " result : " + httpResult.toString());
                    transformsException(httpResult);
                    // obj is set only on success; on failure it stays null, so the receiver sees
                    // just failWhat.
                    msg.obj = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type), httpResult.result);
                    msg.what = okWhat;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = failWhat;
                }
                // Sent exactly once per request; the result is handled on the Handler's own looper
                // thread, not on this worker thread.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
