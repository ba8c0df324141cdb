/*
 * Static Android helpers: dismiss a dialog, test whether a package is installed, read channel ids
 * from the game's meta-data with defaults, and read the app's label.
 */
package com.teldetro.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.teldetro.gamesdk.utils.NofUtils;

public class CommonFunctionUtils {

    public static void cancelDialog(Dialog dialog) {
        // Null and hidden dialogs are left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isAppInstalled(Context ctx, String pkg) {
        try {
            // Flag 0 asks for no extra package details; a NameNotFoundException means the package
            // is not installed.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Channel ids come from the game's <meta-data>; an absent id is "0" (the SDK's own channel).
    public static String getAgentId(Context ctx) {
        return getMetaData(ctx, "NOF_AGENT_ID", "0");
    }

    public static String getSiteId(Context ctx) {
        return getMetaData(ctx, "NOF_SITE_ID", "0");
    }

    public static String getCorpsId(Context ctx) {
        // Unlike the other ids, an absent corps id is empty.
        return getMetaData(ctx, "NOF_CORPS_ID", "");
    }

    public static String getAppName(Context ctx) {
        // loadLabel falls back to the package name when the app declares no label.
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    private static String getMetaData(Context ctx, String key, String def) {
        String value = NofUtils.getStringFromMateData(ctx, key);
        return value == null ? def : value;
    }
}
