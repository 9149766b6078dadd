/*
 * Stand-in for the Youku player SDK's PlayItemListener: told when the current play list item
 * changes.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

public interface PlayItemListener {
	void onPlayItemChanged(PlayItemBuilder currentItem, int playVideoIndex);
}
