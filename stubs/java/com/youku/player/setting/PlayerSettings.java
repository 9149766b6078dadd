/*
 * Stand-in for the Youku player SDK's PlayerSettings: keeps the player settings the app sets.
 * getPlayAuth is the SDK's play licence; no licence is held here, so it is refused and
 * YoukuVideoPlayer reports LoadFailure.ERROR_APP_PERMISSION instead of playing.
 */
package com.youku.player.setting;

import android.content.Context;

public class PlayerSettings {
	private static boolean sNeedAutoNext, sNeedContinuePlay, sNeedSkipHeader, sNeedSkipTail,
			sNeedPlayAdvert, sSubtitleEnable;
	private static int sPreferDefinition, sSubtitleColor, sSubtitleSize;
	private static String sUserCookie;

	public static boolean getPlayAuth(Context context) {
		return false;
	}

	public static void setNeedAutoNext(Context context, boolean value) {
		sNeedAutoNext = value;
	}

	public static void setNeedContinuePlay(boolean value) {
		sNeedContinuePlay = value;
	}

	public static void setNeedSkipHeader(Context context, boolean value) {
		sNeedSkipHeader = value;
	}

	public static void setNeedSkipTail(Context context, boolean value) {
		sNeedSkipTail = value;
	}

	public static void setNeedPlayAdvert(boolean value) {
		sNeedPlayAdvert = value;
	}

	public static void setPreferDefinition(int definition) {
		sPreferDefinition = definition;
	}

	public static void setSubtitleColor(Context context, int color) {
		sSubtitleColor = color;
	}

	public static void setNeedSubtitleEnable(Context context, boolean value) {
		sSubtitleEnable = value;
	}

	public static void setSubtitleSize(Context context, int size) {
		sSubtitleSize = size;
	}

	public static void setUserCookie(Context context, String cookie) {
		sUserCookie = cookie;
	}
}
