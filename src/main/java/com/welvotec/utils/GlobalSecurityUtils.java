/*
 * Computes HMAC-SHA1 signatures: getHmacSHA1 returns the raw digest bytes, and getSign turns them
 * into a string with this package's Base64 class.
 */
package com.welvotec.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 全局通用的安全操作工具类
 *
 */
public class GlobalSecurityUtils {
    /** UTF8编码方式 */
    private static final String UTF8 = "UTF8";

    /** hmac-sha1算法常量对象获取 */
    private static final String HMAC_SHA1 = "HmacSHA1";


    /**
     * HmacSHA1签名方法(对MAC进行一层封装,减少编码量)
     *
     * @param data   数据
     * @param secret 密钥
     *
     * @return 签名
     */
    public static byte[] getHmacSHA1(String data, String secret) {
        byte[] dataBytes = null;
        SecretKeySpec signingKey = null;
        Mac mac = null;
        byte[] rawHmac = null;

        try {
            // 1.数据转为utf8编码字节数组
            dataBytes = data.getBytes(UTF8);

            // 2.秘钥
            signingKey = new SecretKeySpec((secret + "&").getBytes(UTF8), HMAC_SHA1);


            // 3.算法获取
            mac = Mac.getInstance(HMAC_SHA1);
            // The key is the secret with an ampersand appended, so the secret abc signs with the
            // key bytes of abc&.
            mac.init(signingKey);


            rawHmac = mac.doFinal(dataBytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unsupported encoding or algorithm or a null argument, yields
            // null instead of an exception.
            return null;
        }

        return rawHmac;
    }

    /**
     * 获取签名
     *
     * @param data   数据
     * @param secret 密钥
     * @return
     */
    public static String getSign(String data, String secret) {
        byte[] rawHmac = getHmacSHA1(data, secret);
        // A null from getHmacSHA1 is passed to Base64.encode unchanged.
        return new String(Base64.encode(rawHmac));
    }
}
