/*
 * Hashes a string with MD5 and writes each digest byte as an unsigned decimal number with no
 * separators, so bytes 0x0A and 0xFF become "10255". Null or empty input returns null.
 */
package com.oblator.letraveler.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PwdCrypto {
    public static String encrypt(String inStr) throws NoSuchAlgorithmException {
        if (inStr == null || "".equals(inStr)) {
            return null;
        }
        MessageDigest md = null;
        String outStr = null;
        md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset.
        byte[] digest = md.digest(inStr.getBytes());
        int[] b = new int[digest.length];
        for (int i = 0; i < digest.length; i++) {
            b[i] = digest[i] & 0xff;
        }
        StringBuffer hexValue = new StringBuffer("");
        for (int i = 0; i < b.length; i++) {
            hexValue.append(b[i]);
        }
        outStr = hexValue.toString();
        return outStr;
    }
}
