/*
 * Stand-in for the Youku player SDK's Track4AD: advert timing for Youku's statistics service,
 * which does not exist here; it times from start to the first frame and logs it.
 */
package com.youku.player.statis.vv;

import android.os.SystemClock;

import com.youku.player.base.logger.LG;

public class Track4AD {
	private static long sStartedAt = -1;

	public static void init() {
		sStartedAt = -1;
	}

	public static void start() {
		sStartedAt = SystemClock.elapsedRealtime();
	}

	public static void onFirstFrameLoaded() {
		if (sStartedAt >= 0) {
			LG.d("Track4AD", "advert first frame after " + (SystemClock.elapsedRealtime() - sStartedAt) + "ms");
		}
	}
}
