/*
 * Stand-in for the Youku player SDK's PlayStatCallback: told of each video view (VV) that
 * YoukuVideoPlayer counts.
 */
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;

public interface PlayStatCallback {
	void onVV(PlayItemBuilder item);
}
