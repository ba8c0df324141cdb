/*
 * Keeps one process-wide WeChat API handle and uses it to start WeChat login. init reads the app
 * id from manifest metadata and sets isSupport only when the connect SDK is not on its own
 * platform and an id exists; only then does it create and register the API. login and handleIntent
 * do nothing while isSupport is false, so init must run first.
 */
package com.teldetro.gamesdk.plugins;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.utils.NofUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatUtil {
    // 微信登录使用的api
    private static IWXAPI api;
    private static boolean isSupport = false;

    public static void init(Context context) {
        String wechatId = NofUtils.getStringFromMateData(context, "NOF_WECHAT_ID");
        isSupport = !NofConnectSDK.getInstance().isNofPlatform() && wechatId != null;
        if (isSupport) {
            api = WXAPIFactory.createWXAPI(context, wechatId, true);
            api.registerApp(wechatId);
        }
    }

    public static void login() {
        if (isSupport) {
            // When WeChat is not installed, the user gets a toast instead of an authorization
            // request.
            if (api != null && api.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            } else {
                Toast.makeText(NofSDK.getInstance().getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void handleIntent(Activity activity) {
        if (isSupport && (api != null)) {
            // The cast requires the passed activity to implement IWXAPIEventHandler, or it throws
            // ClassCastException; WeChat responses are then delivered to that activity.
            api.handleIntent(activity.getIntent(), (IWXAPIEventHandler) activity);
        }
    }
}
