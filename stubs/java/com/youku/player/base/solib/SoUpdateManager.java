/*
 * Stand-in for the Youku player SDK's SoUpdateManager: the updater of the SDK's native decoder
 * libraries. No native library exists here (SoUpdateUtils answers that updating is off), so it
 * only keeps the listener and the user's answer.
 */
package com.youku.player.base.solib;

import com.youku.player.YoukuLibLoadListener;

public class SoUpdateManager {
	private static final SoUpdateManager sInstance = new SoUpdateManager();
	private YoukuLibLoadListener mListener;
	private boolean mNeedDownload;

	public static SoUpdateManager getInstance() {
		return sInstance;
	}

	public void onComfirm(boolean needDownload) {
		mNeedDownload = needDownload;
	}

	public void initSoLoadListener(YoukuLibLoadListener listener) {
		mListener = listener;
	}

	public void startSoUpdate() {
	}
}
