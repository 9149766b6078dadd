/*
 * Stand-in for the Youku player SDK's StringUtil: text helpers (a number from text, 0 when it
 * is none; empty test).
 */
package com.youku.player.base.utils;

import android.text.TextUtils;

public class StringUtil {
	public static int string2Int(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
}
