/*
 * Stand-in for the Youku player SDK's BasePlayer: the decoder behind a VideoView is not rebuilt;
 * only the listener interfaces VideoView implements remain.
 */
package com.youku.player.player;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class BasePlayer {
	public interface OnRenderVideoFrameLisener {
		void onRenderVideoFrame(Bitmap bitmap, Rect rect);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(BasePlayer player, int width, int height);
	}
}
