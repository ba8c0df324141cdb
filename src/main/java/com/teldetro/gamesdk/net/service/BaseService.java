/*
 * Base class for the SDK's HTTP services. It holds the endpoint addresses and the signing-key
 * template that subclasses share. It turns a non-200 HTTP result into an exception and produces
 * the RSA-encrypted, Base64-encoded device id that requests send as uuid. Subclasses build a form
 * body, send it through the inherited HTTP call and pass the result to transformsException before
 * parsing it. encryptUDID reads the private key and the UDID from the shared ApplicationContext,
 * so both must be set before any request that includes a uuid.
 */
package com.teldetro.gamesdk.net.service;

import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.exception.NetworkException;
import com.teldetro.gamesdk.net.exception.TimeoutException;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.utilss.Base64;
import com.teldetro.gamesdk.net.utilss.RuntimeContext;
import com.teldetro.gamesdk.net.utilss.StringHelper;

import java.net.HttpURLConnection;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
    protected static final String BASE_URL = "http://api.gamesdk.example/user/sdk_passport.php";
    protected static final String DATAS_URL = "http://api.gamesdk.example/api/sdk/game.php";
    protected static final String UPLOAD_PAY_INFO = "http://data.gamesdk.example/sy_toutiao_get_order.php";

    protected static final String BASE_DATAUP_URL = "http://data.gamesdk.example/getUserInfo.php";
	protected static final String BASE_PLATFORMSTATE = "http://api.gamesdk.example/user/state.php";
    protected static final String LOG_URL = "http://log.gamesdk.example/log/sdklog.php";
    protected static final String PHONE_URL = "http://api.gamesdk.example/user/sdk_passport.php";

     protected static final String CUSTOMSERVICE_URL = "http://api.gamesdk.example/api/kf.php";
     protected static final String SERVICE_URL = "http://api.gamesdk.example/api/kf.php";
     protected static final String PAY_WFT_WAY = "http://api.gamesdk.example/pay/p_change.php";
     protected static final String GETORDER_URL = "http://api.gamesdk.example/pay/sdk/getOrderID.php";
     protected static final String BASE_PAY_URL = "http://api.gamesdk.example/pay/sdk/index.php";

    /**
     * Template for the signing text: String.format(KEY, appid) puts the app id in place of %s, and
     * subclasses MD5-hash that text followed by the millisecond timestamp to get the sign field.
     */
    public static final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

    /*传递异常*/
    protected void transformsException(HttpCallResult httpResult) throws Exception {
        // Only 200 counts as success, so a caller that gets past this call can parse result as the
        // response body.
        if (httpResult.state != HttpURLConnection.HTTP_OK) {
            // A 408 status becomes TimeoutException, so callers can tell timeouts apart from other
            // failures; any other non-200 code becomes NetworkException carrying the status and
            // the body text.
            if (httpResult.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
                throw new TimeoutException();
            else
                throw new NetworkException("服务器异常::" + httpResult.state + "|result:" + httpResult.result);
        }
    }

    /**
     * 获取加密的uuid
     */
    protected String encryptUDID() throws Exception {
        if (ApplicationContext.shareContext().privateKey == null) {
            throw new IllegalArgumentException("私钥不能为空");
        }
        if (StringHelper.isBlank(ApplicationContext.shareContext().UDID)) {
            throw new IllegalArgumentException("UDID不能为空");
        }
        // PKCS#1 v1.5 RSA over the UDID bytes in the platform default charset, done in one
        // doFinal, so the UDID must fit in a single block (key size in bytes minus 11).
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
        byte[] data = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
        RuntimeContext.writeDebugMsg("GameSDK", new String(data));
        // Base64 turns the binary ciphertext into text that can go in a form field.
        String encrypted = Base64.encode(data);
        RuntimeContext.writeDebugMsg("GameSDK", "encrypted:" + encrypted);
        return encrypted;
    }
}
