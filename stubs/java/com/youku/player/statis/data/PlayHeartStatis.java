/*
 * Stand-in for the Youku player SDK's PlayHeartStatis: the play heartbeat to Youku's statistics
 * service, which does not exist here (TrackYoukuStatis.canDataStatis() is false, so it is never
 * started); it keeps the control it would read.
 */
package com.youku.player.statis.data;

import com.youku.player.manager.PlayerControl;

public class PlayHeartStatis {
	private static final PlayHeartStatis sInstance = new PlayHeartStatis();
	private PlayerControl mPlayerControl;
	private boolean mRunning;

	public static PlayHeartStatis getInstance() {
		return sInstance;
	}

	public void setPlayerControl(PlayerControl control) {
		mPlayerControl = control;
	}

	public void startPlayHeart() {
		mRunning = true;
	}

	public void stopPlayHeart() {
		mRunning = false;
	}
}
