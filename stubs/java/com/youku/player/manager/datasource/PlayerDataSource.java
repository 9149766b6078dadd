/*
 * Stand-in for the Youku player SDK's PlayerDataSource: keeps the play list and the current
 * index, and tells the PlayItemListener when the current item changes. Fetching a video's
 * details from the Youku service is not rebuilt (there is none here), so an item holds only
 * what its PlayItemBuilder holds.
 */
package com.youku.player.manager.datasource;

import android.content.Context;

import com.youku.player.PlayerDataRequest;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each PlayItemBuilder in an Item whose toBuilder returns it. mIndex stays -1 until
 * setDataSource clears the list, appends, stores the index and hands items.get(index) to the item
 * listener; release resets it. requestVideoList derives its flags from mIndex: index 0 of 3 items
 * gives next true, previous false.
 */
public class PlayerDataSource implements DataSource {
	private final ArrayList<PlayItem> mItems = new ArrayList<PlayItem>();
	private int mIndex = -1;
	private LoadingStateListener mLoadingStateListener;
	private PlaylistListener mPlaylistListener;
	private PlayItemListener mPlayItemListener;
	private PlayerDataRequest mDataRequest;
	private PlayListType mPlayListType;

	private static class Item extends PlayItem {
		Item(PlayItemBuilder pb) {
			super(pb);
		}

		@Override
		public PlayItemBuilder toBuilder() {
			return mPlayItemBuilder;
		}

		@Override
		public AdInfo getPlayAdImage(PlayerDataRequest dataRequest) {
			return null;
		}

		@Override
		public PlayInfo createPlayInfo() {
			return null;
		}

		@Override
		public void getPlayDetail(BizzListener bizzListener, PlayerDataRequest dataRequest) {
		}
	}

	public PlayerDataSource(Context context) {
	}

	@Override
	public void setOnLoadingstateListener(LoadingStateListener listener) {
		mLoadingStateListener = listener;
	}

	@Override
	public void setPlaylistListener(PlaylistListener listener) {
		mPlaylistListener = listener;
	}

	@Override
	public void setPlayItemlistener(PlayItemListener listener) {
		mPlayItemListener = listener;
	}

	@Override
	public void setPlayerDataRequest(PlayerDataRequest request) {
		mDataRequest = request;
	}

	@Override
	public void setDataSourcePlayListType(PlayListType type) {
		mPlayListType = type;
	}

	@Override
	public PlayItem getCurrentItem() {
		return mIndex >= 0 && mIndex < mItems.size() ? mItems.get(mIndex) : null;
	}

	@Override
	public void appendDataSource(PlayItemBuilder item) {
		mItems.add(new Item(item));
	}

	@Override
	public void appendDataSource(ArrayList<PlayItemBuilder> items) {
		for (PlayItemBuilder item : items) {
			appendDataSource(item);
		}
	}

	@Override
	public VideoInfo.LanguageBean getLanguage() {
		PlayItem item = getCurrentItem();
		return item == null ? null : item.getLanguage();
	}

	@Override
	public List<PlayItem> getVideoList() {
		return mItems;
	}

	@Override
	public void pause() {
	}

	@Override
	public void release() {
		mItems.clear();
		mIndex = -1;
	}

	@Override
	public void requestVideoList() {
		if (mPlaylistListener != null) {
			mPlaylistListener.onPlaylistUpdated(PlayItemUtil.itemsToBuilders(mItems),
					mIndex < mItems.size() - 1, mIndex > 0);
		}
	}

	@Override
	public void setDataSource(PlayItemBuilder item) {
		ArrayList<PlayItemBuilder> items = new ArrayList<PlayItemBuilder>();
		items.add(item);
		setDataSource(items, 0);
	}

	@Override
	public void setDataSource(ArrayList<PlayItemBuilder> items, int index) {
		mItems.clear();
		appendDataSource(items);
		mIndex = index;
		if (mPlayItemListener != null) {
			mPlayItemListener.onPlayItemChanged(items.get(index), index);
		}
	}
}
