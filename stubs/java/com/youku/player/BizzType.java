/*
 * Stand-in for the Youku player SDK's BizzType: what a data source load was for (play info, or
 * the next/previous item), as YoukuVideoPlayer's loading listener tells them apart.
 */
package com.youku.player;

public enum BizzType {
	PLAYINFO, NEXTPREVIOUS
}
