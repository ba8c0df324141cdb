/*
 * Signs a string's UTF-8 bytes with SHA1withRSA and returns the signature Base64-encoded.
 */
package com.teldetro.gamesdk.net.utilss;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
    /* SHA1withRSA 签名，key 为 PKCS8 格式的 base64 私钥；失败返回 null */
    public static String sign(String content, String privateKey) {
        try {
            // The key text is Base64-decoded and parsed as PKCS8 first. A malformed key throws
            // here and, like every other failure below, ends in the catch, so the caller gets
            // null.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
