/*
 * Returns the lowercase hexadecimal MD5 digest of a string's bytes in the default charset, or null
 * if MD5 is unavailable.
 */
package com.evveRo.Client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Md5Util {
	public static String md5Hex(String s) {
		byte[] b = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			b = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (b==null)
			return null;
		int len = b.length;
		char[] c = new char[len * 2];
		int i = 0;
		for (byte bb : b) {
			// Each byte gives two characters, high nibble first: 0xA5 becomes "a5", so 16 digest
			// bytes give 32 characters.
			c[i++] = hexDigits[(bb >>> 4) & 0xf];
			c[i++] = hexDigits[bb & 0xf];
		}
		return new String(c);
	}

	static final char[] hexDigits = {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f'
	};
}
