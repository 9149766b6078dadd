/*
 * Stand-in for the Youku player SDK's DataSource: the play list a player works on, with the
 * listeners YoukuVideoPlayer attaches (implemented by the PlayerDataSource stand-in).
 */
package com.youku.player.manager.datasource;

import com.youku.player.BizzType;
import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-list contract: setters for three listeners, the data request and list type, calls that fill
 * or replace the list, and its readers.
 */
public interface DataSource {
	interface LoadingStateListener {
		void onLoadingComplete(BizzType loadingType, Object extra);

		void onLoadingFailed(BizzType loadingType, int errorCode, String errorMessage, Object extra);

		void onStartLoading(BizzType loadingType);

		void notifyNextPreviousState(boolean hasNext, boolean hasPrevious);
	}

	void setOnLoadingstateListener(LoadingStateListener listener);

	void setPlaylistListener(PlaylistListener listener);

	void setPlayItemlistener(PlayItemListener listener);

	void setPlayerDataRequest(PlayerDataRequest request);

	void setDataSourcePlayListType(PlayListType type);

	PlayItem getCurrentItem();

	void appendDataSource(PlayItemBuilder item);

	void appendDataSource(ArrayList<PlayItemBuilder> items);

	VideoInfo.LanguageBean getLanguage();

	List<PlayItem> getVideoList();

	void pause();

	void release();

	void requestVideoList();

	void setDataSource(PlayItemBuilder item);

	void setDataSource(ArrayList<PlayItemBuilder> items, int index);
}
