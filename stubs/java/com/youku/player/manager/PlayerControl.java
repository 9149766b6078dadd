/*
 * Stand-in for the Youku player SDK's PlayerControl: the control interface YoukuVideoPlayer
 * drives (implemented by the PlayerManager stand-in).
 */
package com.youku.player.manager;

import android.content.Context;

import com.youku.player.entity.Attachment;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

public interface PlayerControl {
	void setContext(Context context);

	void setDataSource(DataSource dataSource);

	int getDuration();

	int getCurrentPosition();

	int getState();

	boolean isAdvertInPlayback();

	PlayInfo getCurrentPlayInfo();

	int adjustVolumn(boolean upOrDown);

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	void changeDefinition(int definition);

	void changeLanguage(VideoInfo.LanguageBean languageBean);

	boolean fastBackward(int millisecond);

	boolean fastForward(int millisecond);

	int getCurrentDefinition();

	int getDecodeType();

	ArrayList<Attachment> getSubtitleLang();

	List<Integer> getSupportDefinitions();

	void next(boolean auto);

	void pause();

	void play();

	void playIndex(int index);

	void playOrPause();

	void previous();

	void stop(boolean keepA, boolean keepB);

	void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener);

	boolean seekTo(int millisecond);

	void setSubtitleLang(String langCode);
}
