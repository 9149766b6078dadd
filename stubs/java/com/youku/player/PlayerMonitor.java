/*
 * Stand-in for the Youku player SDK's PlayerMonitor: the callback interface the app implements
 * (CartoonActivity) and YoukuVideoPlayer calls; methods as the implementers override them.
 */
package com.youku.player;

import com.youku.player.entity.PlayItemBuilder;

import java.util.HashMap;

public interface PlayerMonitor {
	void onSeekComplete();

	void onBufferingSize(int size);

	void onBuffering(int percent, boolean start, int speed);

	void onPlay();

	void onPause();

	void onComplete();

	void onSkipHeader();

	void onSkipTail();

	void onPlayItemChanged(PlayItemBuilder currentItem, int index);

	void onDefinitionChanged();

	void onPrepared();

	void onPreviousNextStateChange(boolean hasNext, boolean hasPrevious);

	void onPreparing();

	void onError(PlayerError error);

	void onVideoClick();

	void onStop();

	void onStartLoading();

	void onLoadSuccess();

	void onLoadFail(LoadFailure failure, HashMap<String, Object> options);

	void onPlayOver(PlayItemBuilder currentItem);

	void onDecodeChanged(boolean stable, int lastDecodeType, int nowDecodeType);

	void onProgressUpdated(int position, int duration);

	void onShowPauseAdvert();

	void onDismissPauseAdvert();
}
