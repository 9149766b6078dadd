/*
 * Stand-in for the Youku player SDK's Track: video view (VV) statistics for Youku's statistics
 * service, which does not exist here. It times the play (init/play/pause) and logs each VV
 * begin and end with the values the player's IGetExtraParams gives.
 */
package com.youku.player.statis.vv;

import android.content.Context;
import android.os.SystemClock;

import com.youku.player.base.logger.LG;

public class Track {
	private static final String TAG = "Track";
	public static boolean isCompleted;
	public static String p2pVersion;
	private static IGetExtraParams sParams;
	private static long sPlayedMs, sStartedAt = -1;

	public interface IGetExtraParams {
		String getFrom();

		int getFromNo();

		int getCurPosition();

		int getVideoDuration();

		String getVideoSourceType();

		int getVideoFormat();

		String getSessionId();

		String getUserId();

		String getSidData_sid();

		String getSidData_ctype();

		String getSidData_oip();

		String getSidData_ev();

		String getSidData_token();

		boolean isVideoPlaying();

		String getVid();
	}

	public static void setIGetExtraParams(IGetExtraParams params) {
		sParams = params;
	}

	public static synchronized void init() {
		isCompleted = false;
		sPlayedMs = 0;
		sStartedAt = -1;
	}

	public static synchronized void play() {
		if (sStartedAt < 0) {
			sStartedAt = SystemClock.elapsedRealtime();
		}
	}

	public static synchronized void pause() {
		if (sStartedAt >= 0) {
			sPlayedMs += SystemClock.elapsedRealtime() - sStartedAt;
			sStartedAt = -1;
		}
	}

	public static void onChangeVideoQualityStart() {
		LG.d(TAG, "quality change start");
	}

	public static void onChangVideoQualityEnd() {
		LG.d(TAG, "quality change end");
	}

	public static void onVVBegin(Context context, String vid, String code) {
		LG.d(TAG, "vvBegin vid=" + vid + " code=" + code
				+ (sParams == null ? "" : " from=" + sParams.getFrom() + " fromNo=" + sParams.getFromNo()));
	}

	public static void onVVEnd(Context context, String vid) {
		pause();
		LG.d(TAG, "vvEnd vid=" + vid + " played=" + sPlayedMs + "ms completed=" + isCompleted);
	}
}
