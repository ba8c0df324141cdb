package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Util {
    private static long lastClickTime;

    /**
     * The device's params in one form value (no '&' or '='): "imei:ID;model:M;os:android;osver:V".
     */
    public static String getDeviceParams(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "imei:" + id + ";model:" + Build.MODEL + ";os:android;osver:" + Build.VERSION.RELEASE;
    }

    /**
     * True when called again within seconds of the last accepted click.
     */
    public static boolean isdoubleclick(int seconds) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < seconds * 1000L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
