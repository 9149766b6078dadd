/*
 * Stand-in for the Youku player SDK's SystemVideoView: the surface for the system decoder. A
 * renderer is not rebuilt: it is a plain surface whose buffer takes the video size.
 */
package com.youku.player.widget;

import android.content.Context;

public class SystemVideoView extends VideoView {
	public SystemVideoView(Context context) {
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
