/*
 * Abstract SurfaceView base for the player's render targets, also registered as the player's frame
 * and size listener. Both listener callbacks are empty by default. Subclasses must implement the
 * two sizing methods that the layout code calls after it fits the picture into the screen.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.youku.player.player.BasePlayer;

public abstract class VideoView extends SurfaceView implements
		BasePlayer.OnRenderVideoFrameLisener, BasePlayer.OnVideoSizeChangedListener {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取Surface Holder
	 * 
	 * @return
	 */
	public SurfaceHolder getSurfaceHolder() {
		// Returns the public mSurfaceHolder field as stored; this class never assigns it, so it is
		// null until a subclass or caller sets it.
		return mSurfaceHolder;
	}

	@Override
	public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
	}

	@Override
	public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
	}

	/**
	 * YoukuScreenView passes the raw video width and height here, not a fitted size.
	 */
	public abstract void setSystemSurfaceViewSize(int width, int height);

	
	/**
	 * 设置目标大小和位置
	 * @param marginLeft
	 * @param marginTop
	 * @param videoWidth
	 * @param videoHeight
	 */
	public abstract void setYoukuSurfaceViewSize(int marginLeft, int marginTop,
			int videoWidth, int videoHeight);

	public SurfaceHolder mSurfaceHolder;

}
