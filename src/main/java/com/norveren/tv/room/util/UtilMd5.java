/*
 * Hashes the string's bytes with MD5 and writes each digest byte as two hex digits, giving 32
 * characters.
 */
package com.norveren.tv.room.util;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string's bytes in the given charset; null for a null string.
 */
public class UtilMd5 {

	public static String md5(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints "ff"; %02x pads, so 10
				// prints "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
