/*
 * Stand-in for the Youku player SDK's VideoStateListener: per-item play state callbacks that
 * YoukuVideoPlayer makes with the data source's current item.
 */
package com.youku.player;

import com.youku.player.manager.datasource.PlayItem;

public interface VideoStateListener {
	void onError(PlayItem item);

	void onListPlayOver(PlayItem item);

	void onOver(PlayItem item);

	void onPlay(PlayItem item);

	void onPause(PlayItem item);

	void onStop(PlayItem item);
}
