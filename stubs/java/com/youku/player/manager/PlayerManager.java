/*
 * Stand-in for the Youku player SDK's PlayerManager: the player engine is not rebuilt. It keeps
 * the data source and the play state and reports each state change to PlayerMessageCenter
 * (PE_MSG_STATE_CHANGED, then YoukuVideoPlayer reads getState()). Nothing is decoded or
 * rendered, so position and duration stay 0, seeking is refused and no play info exists.
 */
package com.youku.player.manager;

import android.content.Context;
import android.media.AudioManager;

import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.datasource.DataSource;
import com.youku.player.manager.datasource.PlayItemUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager implements PlayerControl {
	private static PlayerManager sInstance;

	private Context mContext;
	private DataSource mDataSource;
	private PlayEvent.OnVideoViewBuildListener mBuildListener;
	private int mState = PlayEvent.PE_STATE_STOPED;
	private boolean mPlayState;
	private AdInfo mAdImage;
	private int mDefinition = PlayEvent.PE_QUALITY_UNDEFINED;

	public static synchronized PlayerManager getInstance() {
		if (sInstance == null) {
			sInstance = new PlayerManager();
		}
		return sInstance;
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_STATE_CHANGED, 0);
		}
	}

	public boolean isLive() {
		return false;
	}

	public void setplayState(boolean playing) {
		mPlayState = playing;
	}

	public void setAdImage(AdInfo adInfo) {
		mAdImage = adInfo;
	}

	public boolean isFirstBuffering() {
		return false;
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		mDataSource = dataSource;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return 0;
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public boolean isAdvertInPlayback() {
		return false;
	}

	@Override
	public PlayInfo getCurrentPlayInfo() {
		return null;
	}

	@Override
	public int adjustVolumn(boolean upOrDown) {
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				upOrDown ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean canPause() {
		return mState == PlayEvent.PE_STATE_PLAYING;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public void changeDefinition(int definition) {
		mDefinition = definition;
	}

	@Override
	public void changeLanguage(VideoInfo.LanguageBean languageBean) {
	}

	@Override
	public boolean fastBackward(int millisecond) {
		return false;
	}

	@Override
	public boolean fastForward(int millisecond) {
		return false;
	}

	@Override
	public int getCurrentDefinition() {
		return mDefinition;
	}

	@Override
	public int getDecodeType() {
		return 0;
	}

	@Override
	public ArrayList<Attachment> getSubtitleLang() {
		return new ArrayList<Attachment>();
	}

	@Override
	public List<Integer> getSupportDefinitions() {
		return new ArrayList<Integer>();
	}

	@Override
	public void next(boolean auto) {
	}

	@Override
	public void pause() {
		if (mState == PlayEvent.PE_STATE_PLAYING) {
			setState(PlayEvent.PE_STATE_PAUSED);
		}
	}

	@Override
	public void play() {
		if (mDataSource != null && mDataSource.getCurrentItem() != null) {
			setState(PlayEvent.PE_STATE_PLAYING);
		}
	}

	@Override
	public void playIndex(int index) {
		if (mDataSource != null) {
			mDataSource.setDataSource(PlayItemUtil.itemsToBuilders(mDataSource.getVideoList()), index);
			play();
		}
	}

	@Override
	public void playOrPause() {
		if (mState == PlayEvent.PE_STATE_PLAYING) {
			pause();
		} else {
			play();
		}
	}

	@Override
	public void previous() {
	}

	@Override
	public void stop(boolean keepA, boolean keepB) {
		setState(PlayEvent.PE_STATE_STOPED);
	}

	@Override
	public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener) {
		mBuildListener = listener;
	}

	@Override
	public boolean seekTo(int millisecond) {
		return false;
	}

	@Override
	public void setSubtitleLang(String langCode) {
	}
}
