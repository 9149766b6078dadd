/*
 * Stand-in for the Youku player SDK's LG: the SDK's logger, writing to android.util.Log while
 * logging is on (initLogger turns it off when both log switches are off).
 */
package com.youku.player.base.logger;

import android.util.Log;

public class LG {
	public static final String TAG = "YoukuPlayer";
	private static String sTag = TAG;
	private static boolean sOpen = true;

	public static void initLogger(String tag, boolean coreLogOpen, boolean playerLogOpen) {
		sTag = tag;
		sOpen = coreLogOpen || playerLogOpen;
	}

	public static void d(String tag, String msg) {
		if (sOpen) {
			Log.d(sTag, tag + ": " + msg);
		}
	}

	public static void d(String msg) {
		if (sOpen) {
			Log.d(sTag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sOpen) {
			Log.e(sTag, tag + ": " + msg);
		}
	}
}
