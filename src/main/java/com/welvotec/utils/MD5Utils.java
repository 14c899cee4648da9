package com.welvotec.utils;

import java.security.MessageDigest;

public class MD5Utils {
    // 加密模型
    private static final String encryModel = "MD5";

    /**
     * 将字符加密成固定的字符 原理是 对字符取 摘要 最后在使用HEX编码
     */
    public static String md5(String str)
    {
        return encrypt(encryModel, str);
    }

    /**
     * 对字符进行任意类型的加密
     *
     * @param str 要加密的字符
     * @return 加密后的字符
     */
    public static String encrypt(String model, String str) {
        try {
            // 指定加密类型( 加密模型 )
            // MD4 MD5 SHA-1 SHA-256 SHA-384 SHA-512
            MessageDigest digest = MessageDigest.getInstance(model);
            // 更新摘要 将原字符转为字节更新到摘要
            digest.update(str.getBytes());
            StringBuffer sf = new StringBuffer();
            // 对加密后的字节进行十六进制编码返回
            byte[] bs = digest.digest();
            for (int i = 0; i < bs.length; i++) {
                int n = bs[i] & 0xff;
                if (n < 16)
                    sf.append('0');
                sf.append(Integer.toHexString(n));
            }
            return sf.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
