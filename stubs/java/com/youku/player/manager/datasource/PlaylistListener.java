/*
 * Stand-in for the Youku player SDK's PlaylistListener: told when the play list loads or fails.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.ArrayList;

public interface PlaylistListener {
	void onLoadPlaylistFailed(int errorCode, int extra, String errorMessage);

	void onPlaylistUpdated(ArrayList<PlayItemBuilder> items, boolean canPlayNext, boolean canPlayPrevious);
}
