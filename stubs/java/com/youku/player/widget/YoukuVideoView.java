/*
 * Stand-in for the Youku player SDK's YoukuVideoView: the surface YoukuScreenView shows the
 * SDK's decoder output on. A renderer is not rebuilt: it is a plain surface whose buffer takes
 * the size it is given.
 */
package com.youku.player.widget;

import android.content.Context;

public class YoukuVideoView extends VideoView {
	public YoukuVideoView(Context context) {
		super(context);
		mSurfaceHolder = getHolder();
	}

	@Override
	public void setSystemSurfaceViewSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}

	@Override
	public void setYoukuSurfaceViewSize(int marginLeft, int marginTop, int videoWidth, int videoHeight) {
		getHolder().setFixedSize(videoWidth, videoHeight);
	}
}
