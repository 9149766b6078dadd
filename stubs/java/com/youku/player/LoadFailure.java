/*
 * Stand-in for the Youku player SDK's LoadFailure: the load failure kinds YoukuVideoPlayer
 * reports to its PlayerMonitor.
 */
package com.youku.player;

public enum LoadFailure {
	OTHER, NEXT_NOT_EXIST, PREVIOUS_NOT_EXIST, NETWORK_FAILED, IP_LIMIT, MOBILE_LIMIT, UNREACHED,
	PLAY_CONTROL, ERROR_APP_PERMISSION
}
