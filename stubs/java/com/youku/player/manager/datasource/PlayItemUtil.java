/*
 * Stand-in for the Youku player SDK's PlayItemUtil: turns play list items back into the
 * PlayItemBuilders they were made from.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.ArrayList;
import java.util.List;

public class PlayItemUtil {
	public static PlayItemBuilder valueOf(PlayItem item) {
		return item.toBuilder();
	}

	public static ArrayList<PlayItemBuilder> itemsToBuilders(List<PlayItem> items) {
		ArrayList<PlayItemBuilder> builders = new ArrayList<PlayItemBuilder>();
		for (PlayItem item : items) {
			builders.add(item.toBuilder());
		}
		return builders;
	}
}
