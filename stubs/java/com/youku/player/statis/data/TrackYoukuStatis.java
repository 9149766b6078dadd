/*
 * Stand-in for the Youku player SDK's TrackYoukuStatis: play statistics for Youku's data
 * service, which does not exist here, so canDataStatis() is false and the reports are only
 * logged.
 */
package com.youku.player.statis.data;

import com.youku.player.base.logger.LG;

import java.util.ArrayList;

public class TrackYoukuStatis {
	private static final String TAG = "TrackYoukuStatis";

	public static boolean canDataStatis() {
		return false;
	}

	public static void adPlayStart(boolean complete, ArrayList urls) {
		LG.d(TAG, "adPlayStart " + urls);
	}

	public static void adPlayEnd(boolean complete, ArrayList urls) {
		LG.d(TAG, "adPlayEnd " + urls);
	}

	public static void playStart(String playCode, String quality, String startTime) {
		LG.d(TAG, "playStart " + playCode + " " + quality + " " + startTime);
	}

	public static void playContinue(String playCode) {
		LG.d(TAG, "playContinue " + playCode);
	}

	public static void playPause() {
		LG.d(TAG, "playPause");
	}

	public static void playEnd() {
		LG.d(TAG, "playEnd");
	}
}
