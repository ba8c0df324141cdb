/*
 * Places payment orders through one shared instance. pay and getOrderId each build a signed form
 * string: KEY formatted with the app id and followed by the current millis is hashed with MD5, and
 * that same time is sent alongside. post runs the request on a new thread, passes the reply
 * through transformsException, parses an AlipayOrderResult and posts success or failure to the
 * main looper. KEY, the URL constants and transformsException come from the base class.
 */
package com.teldetro.gamesdk.net.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.utilss.MD5;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;

public class PayService extends BaseService {
    private static PayService instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    /* 下单，结果在主线程回调 */
    public void pay(String appId, String serverId, String price, String username, String agentId, String orderId,
                    String siteId, String payCode, String cusPayCode, final NofHttpCallBack<AlipayOrderResult> callBack) {
        long time = System.currentTimeMillis();
        // e.g. time 12345: String.format(KEY, appId) + "12345" is hashed, and time=12345 goes in
        // the body, so the sign changes with every call.
        String sign = MD5.getMD5String(String.format(KEY, appId) + time);
        // Values are concatenated without URL encoding, so they must not contain & or =, which
        // would split fields.
        final String param = "sign=" + sign + "&time=" + time + "&do=pay&appid=" + appId + "&server_id=" + serverId
                + "&money=" + price + "&uname=" + username + "&agent_id=" + agentId + "&cp_orderid=" + orderId
                + "&placeid=" + siteId + "&paycode=" + payCode + "&cus_paycode=" + cusPayCode;
        post(BASE_PAY_URL, param, callBack);
    }

    /* 支付中心下单：订单号、合作者id、通知地址，结果在主线程回调 */
    public void getOrderId(String appId, String serverId, String price, String username, String orderId, String payCode,
                           NofHttpCallBack<AlipayOrderResult> callBack) {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format(KEY, appId) + time);
        // Same signing as pay, but with do=get_order and without the agent and place fields.
        post(GETORDER_URL, "sign=" + sign + "&time=" + time + "&do=get_order&appid=" + appId + "&server_id=" + serverId
                + "&money=" + price + "&uname=" + username + "&cp_orderid=" + orderId + "&paycode=" + payCode, callBack);
    }

    private void post(final String url, final String param, final NofHttpCallBack<AlipayOrderResult> callBack) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpCallResult httpResult = callHttpRequestAndResponse(url, "utf8", param, HttpMethod.POST);
                    Log.i("nof", "pay result : " + httpResult.toString());
                    // An exception here or from parsing jumps to the catch, so onFailure gets it
                    // instead of onSuccess.
                    transformsException(httpResult);
                    final AlipayOrderResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), httpResult.result);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
