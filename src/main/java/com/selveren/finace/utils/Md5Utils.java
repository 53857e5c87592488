/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits. An empty encoding name means
 * UTF-8, and any failure returns an empty string.
 */
package com.selveren.finace.utils;

import java.security.MessageDigest;

public final class Md5Utils {
    public static String md5(String str, String encoding) {
        String md5Result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (encoding.length() > 0) {
                digest.update(str.getBytes(encoding));
            } else {
                digest.update(str.getBytes("UTF-8"));
            }

            byte[] b = digest.digest();
            for (int i = 0; i < b.length; i++) {
                // The OR sets the top three bytes, so toHexString always gives 8 digits and
                // substring(6) keeps the last two. For example, byte 0x0A becomes ffffff0a, which
                // yields 0a.
                md5Result += Integer.toHexString(0xFFFFFF00 | b[i]).substring(6);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Result;
    }
}
