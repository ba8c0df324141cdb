/*
 * Holds a process-wide device id and RSA private key in one eagerly created instance. init fills
 * each only when it is missing. The device id comes from the Android ID, or else from a random
 * UUID kept in shared preferences, so it stays the same across runs. The key is read from an asset
 * file and decoded as PKCS#8 DER. A failed key load leaves privateKey null and is only logged.
 */
package com.teldetro.gamesdk.net.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.utilss.Base64;
import com.teldetro.gamesdk.net.utilss.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

public class ApplicationContext {
    private static final String KEY_FILE = "nof_rsa_private.pem";
    private static final ApplicationContext instance = new ApplicationContext();

    public String UDID;
    public PrivateKey privateKey;

    public static ApplicationContext shareContext() {
        return instance;
    }

    /* 设备id与私钥，已设置过则不再重复读取 */
    public synchronized void init(Context ctx) {
        if (StringHelper.isBlank(UDID)) {
            UDID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringHelper.isBlank(UDID)) {
                SharedPreferences sp = ctx.getSharedPreferences("jyw_device", Context.MODE_PRIVATE);
                UDID = sp.getString("jyw_udid", null);
                if (UDID == null) {
                    UDID = UUID.randomUUID().toString();
                    // commit writes synchronously, so the UUID is stored before init returns.
                    sp.edit().putString("jyw_udid", UDID).commit();
                }
            }
        }
        if (privateKey == null) {
            try {
                InputStream in = ctx.getAssets().open(KEY_FILE);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                // The whole trimmed file text goes to the Base64 decoder, and the bytes are used
                // as the PKCS#8 key.
                byte[] der = Base64.decode(bytes.toString("UTF-8").trim());
                privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            } catch (Exception e) {
                Log.i("nof", "load private key failed: " + e);
            }
        }
    }
}
