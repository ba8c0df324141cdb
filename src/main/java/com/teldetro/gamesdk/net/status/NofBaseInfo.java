/*
 * Process-wide static state that the SDK shares: app identity, the context, the channel, the
 * current login session, screen orientation, two flags and customer-service contacts. Other code
 * assigns all of them, and readers see null, 0 or false until it does.
 */
package com.teldetro.gamesdk.net.status;

import android.content.Context;

import com.teldetro.gamesdk.net.model.LoginReturn;

public class NofBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static Context gContext;
    public static String gChannelId;
    /* 当前登录会话，未登录为 null */
    public static LoginReturn gSessionObj;
    /* 0 横屏，1 竖屏（见 NofControlCenter.setScreenOrientation） */
    public static int screenOrientation;
    public static boolean gIsRestartWhenSwitchAccount;
    public static boolean gIsPayCallback;
    /* 客服电话、QQ */
    public static String mPhone;
    public static String mQQ;
}
