/*
 * Returns the MD5 digest of the string's bytes, taken in the platform default charset, as 32
 * lowercase hex characters.
 */
package com.pelvalio.classified.json;

import java.security.MessageDigest;

/**
 * Md5方法
 */
public class Md5Util {

    public static String computeMd5(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());

            byte[] digestBytes = messageDigest.digest();
            for (byte b : digestBytes) {
                int i = b;

                // Java bytes are signed, so adding 256 gives the unsigned value, and values under
                // 16 get a leading zero. For example, byte -1 becomes 255 and then "ff", and byte
                // 10 becomes "0a".
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(i));
            }
        } catch (Exception e) {
            // On failure, whatever was appended so far is returned, possibly an empty string.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
