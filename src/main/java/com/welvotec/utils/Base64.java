/*
 * Encodes bytes as padded standard Base64 without line breaks, through java.util.Base64.
 */
package com.welvotec.utils;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
