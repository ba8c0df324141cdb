/*
 * Android helpers shared by the SDK's screens. They cover resource lookup by name, display size
 * and dip conversion, and int and String preferences in the private file "jyw_sdk". They also read
 * application meta-data, dim an activity's window while a popup shows, download an image on a
 * worker thread, and create files on external storage. Several members rely on
 * NofBaseInfo.gContext being set before they are called.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NofUtils {
    private static final String TAG = "NofUtils";
    private static final String PREFS_NAME = "jyw_sdk";

    /**
     * Resolves a resource id by type and name in the app's own package through
     * NofBaseInfo.gContext, so that field must be set first. getIdentifier returns 0 when nothing
     * matches.
     */
    public static int addRInfo(String type, String name) {
        return NofBaseInfo.gContext.getResources().getIdentifier(name, type, NofBaseInfo.gContext.getPackageName());
    }

    public static float getScreenWidth(Context ctx) {
        return getDisplayMetrics(ctx).widthPixels;
    }

    public static float getScreenHeight(Context ctx) {
        return getDisplayMetrics(ctx).heightPixels;
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the window manager.
     */
    private static DisplayMetrics getDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int dip2px(Context ctx, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dip at density
        // 2.75 is 27.5 + 0.5 = 28, while at density 1.5 it is 15 + 0.5 = 15.5, which truncates to
        // 15.
        return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context ctx, String key, int value) {
        // commit writes synchronously, so the value is stored by the time the call returns.
        getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void setSharePreferences(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).commit();
    }

    /** "" when the key was never set. */
    public static String getStringKeyForValue(Context ctx, String key) {
        return getPrefs(ctx).getString(key, "");
    }

    public static boolean getStringKeyForBoolValue(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, false);
    }

    /** Unset reads as 10009, the personal center's home tab (its only reader). */
    public static int getIntKeyForValue(Context ctx, String key) {
        return getPrefs(ctx).getInt(key, 10009);
    }

    public static String getMetaData(Activity activity, String key) {
        // Performs the same lookup as getStringFromMateData, taking an activity as the context.
        return getStringFromMateData(activity, key);
    }

    /**
     * The application's meta-data value as a string (numbers arrive as Integer), null when absent.
     */
    public static String getStringFromMateData(Context ctx, String key) {
        try {
            // Without GET_META_DATA, the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle == null || !bundle.containsKey(key)) {
                return null;
            }
            // String.valueOf turns any stored type into text; for example, an integer 1001 becomes
            // "1001".
            return String.valueOf(bundle.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is reported the same way as an absent key.
            return null;
        }
    }

    /**
     * Dims the activity behind the popup while it shows; the popup's dismiss restores it.
     */
    public static void setBackGroundAlpha(PopupWindow popup, final Activity activity) {
        // Halves the opacity of the whole window. The listener below replaces any dismiss listener
        // the popup already had.
        setWindowAlpha(activity, 0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // The window's attributes are read, changed and set back, because changing the returned
        // object alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Downloads the image at url on a worker thread, caches it as JiuyiwuDownload/fileName on
     * external storage and sets it on img, unless img has meanwhile been bound to another row.
     */
    public static void downLoadAndSetBitmap(final int pos, final ImageView img, ViewGroup parent,
                                            final String fileName, final String url) {
        // Tags the view with its row position before the download starts, so the main-thread check
        // below can drop a result if the view has since been tagged with another position.
        img.setTag(pos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each time out after 10 seconds, and the timeout
                    // exception is logged by the outer catch.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    byte[] data = out.toByteArray();
                    // decodeByteArray returns null for data that is not a decodable image; then
                    // nothing is cached or shown.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        return;
                    }
                    try {
                        // A failure to cache is only logged, and the bitmap is still set below.
                        File dir = new File(Environment.getExternalStorageDirectory(), "JiuyiwuDownload");
                        dir.mkdirs();
                        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
                        fos.write(data);
                        fos.close();
                    } catch (IOException e) {
                        Log.i(TAG, "cache " + fileName + " failed : " + e);
                    }
                    // Views may only be changed on the main thread, so the result is posted to a
                    // Handler on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The position is boxed so that it is compared with the tag by value.
                            if (Integer.valueOf(pos).equals(img.getTag())) {
                                img.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any network error ends here with the view left unchanged.
                    Log.i(TAG, "download " + url + " failed : " + e);
                }
            }
        }).start();
    }

    /**
     * Creates (if needed) the folder dir on external storage and the file name in it.
     */
    public static File createFile(Activity activity, String dir, String name) throws IOException {
        // mkdirs and createNewFile return false when the folder or file already exists, and both
        // results are ignored, so an existing file is returned as it is. Failures of createNewFile
        // surface as an IOException to the caller.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }
}
