/*
 * Decodes Base64 text into a String: each group of four characters becomes three bytes, padding
 * bytes are dropped, and the rest is read as text in the platform default charset.
 */
package com.evveRo.Client;

final class Base64Decoder {
	protected static String string = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String decodeBase64(String s) {
		StringBuilder  builder = new StringBuilder();
		byte[] result = null;
		char[] chars = s.toCharArray();
		int sumcha = chars.length;
		// Input whose length is not a multiple of four is rejected here, before any decoding.
		if (sumcha % 4 != 0)
			throw new RuntimeException("valid Base64 codes have a multiple of 4 characters");
		int sumInt = sumcha / 4;
		int char2Remove = 0;
		if (s.endsWith("=="))
			char2Remove = 2;
		else if (s.endsWith("="))
			char2Remove = 1;

		result = new byte[sumInt * 3];

		int cVal[] = new int[4];
		for (int i = 0; i < sumInt; i++) 
		{
			for (int j = 0; j < cVal.length; j++)
			{
				// A character outside the alphabet, including the '=' padding, gives index -1 and
				// is treated as 0, so it adds zero bits instead of failing.
				cVal[j] = string.indexOf(chars[(i * 4) + j]);
				if (cVal[j] < 0) 
					cVal[j] = 0;
			}
			// Four 6-bit indices pack into three bytes; for indices 19, 22, 5, 46 the first byte
			// is (19<<2)|(22>>>4) = 76|1 = 77.
			int c0 = (cVal[0] << 2) | (cVal[1] >>> 4);
			int c1 = ((cVal[1] & 0xf) << 4) | (cVal[2] >>> 2);
			int c2 = ((cVal[2] & 3) << 6) | cVal[3];
			result[(i * 3) + 0] = (byte) c0;
			result[(i * 3) + 1] = (byte) c1;
			result[(i * 3) + 2] = (byte) c2;
		}

		// One or two trailing bytes are cut off when the input ends in "=" or "==".
		builder.append(new String(result, 0, result.length - char2Remove));

		return builder.toString() ;
	}
}
