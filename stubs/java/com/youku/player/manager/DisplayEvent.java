/*
 * Stand-in for the Youku player SDK's DisplayEvent: the display callbacks PlayerMessageCenter
 * forwards.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

public class DisplayEvent {
	public interface OnEventListener {
		void onVideoSizeChanged(BasePlayer player, int width, int height);

		void onRenderVideoFrame(Bitmap bitmap, Rect rect);
	}
}
