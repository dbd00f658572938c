/*
 * Signs text with SHA1withRSA. The private key arrives as Base64 PKCS#8 text and is decoded into a
 * key, then the UTF-8 bytes of content are signed and the signature is returned as Base64.
 */
package cn.zaldarix.app.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * @desc 支付宝订单签名：SHA1withRSA，私钥为PKCS8格式的Base64文本，签名结果为Base64
 */
public class Rsa {
    private static final String SIGN_ALGORITHMS = "SHA1withRSA";

    /**
     * Bad Base64, a key that is not PKCS#8 RSA, or a missing algorithm reaches the caller as the
     * declared Exception.
     */
    public static String sign(String content, String privateKey) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line with no line breaks.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
