/*
 * Stand-in for the Youku player SDK's ExtraParamsListener: the app's values for the VV
 * statistics, read by YoukuVideoPlayer.
 */
package com.youku.player;

public interface ExtraParamsListener {
	String getFrom();

	int getFromNo();

	String getSessionId();

	String getUserId();
}
