/*
 * Encoding helpers for signed request strings: an MD5 hex digest and URI component encoding.
 */
package com.pelvalio.okhttp.util;

import android.net.Uri;

import java.security.MessageDigest;

public class CodecUtils {

	public static String md5(String query) {
		MessageDigest digest = null;
		StringBuilder sb = new StringBuilder();

		try {
			digest = MessageDigest.getInstance("MD5");

			digest.update(query.getBytes());
			byte[] messageDigest = digest.digest();
			for (int i = 0; i < messageDigest.length; i++) {
				// Bytes are signed, so negative values are shifted into 0 to 255, and values below
				// 16 get a leading zero, giving 32 lowercase hex characters.
				int b = messageDigest[i];
				if (b < 0) {
					b = b + 256;
				}
				if (b < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static String urlEncode(String content) {
        return Uri.encode(content);
	}
}
