/*
 * Relays player callbacks through one shared singleton to any number of registered listeners. It
 * implements both the PlayEvent and DisplayEvent listener interfaces, so a player can report to it
 * once and every registered listener receives the call. Playback callbacks go to the PlayEvent
 * list, and the video-size and frame callbacks go to the DisplayEvent list. Listeners join with
 * register, leave with unRegister or unRegisterAll, and are called in the order they were
 * registered.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 这个类主要是起消息转发的作用, 将基础播放事件PlayEvent和显示相关事件DisplayEvent的内置的回调方法转化为外包层方便调用的外部接口, 让外层调用
 */
public class PlayerMessageCenter implements DisplayEvent.OnEventListener, com.youku.player.manager.PlayEvent.OnEventListener{
	static private PlayerMessageCenter mInstance;
	/**
	 * Double-checked creation under the class lock makes one shared instance; the constructor is
	 * private, so this is the only way to get one.
	 */
	public static PlayerMessageCenter getInstance() {
		if (mInstance == null) {
			synchronized (PlayerMessageCenter.class) {
				if (mInstance == null) {
					mInstance = new PlayerMessageCenter();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Synchronized lists guard add and remove; the dispatch loops below iterate over a copy
	 * taken under the list lock, so registering during a dispatch is safe.
	 */
	private List<com.youku.player.manager.PlayEvent.OnEventListener> mPELs = Collections.synchronizedList(new ArrayList<com.youku.player.manager.PlayEvent.OnEventListener>());
	private List<DisplayEvent.OnEventListener> mDELs = Collections.synchronizedList(new ArrayList<DisplayEvent.OnEventListener>());

	private PlayerMessageCenter() {
	}

	public void onBuffering(int status, boolean enabled, int extra) {
		// Because the loop runs over a copy, a listener removed during it is still called in this
		// round, and one added during it is first called on the next event.
		for (PlayEvent.OnEventListener l : new ArrayList<PlayEvent.OnEventListener>(mPELs)) {
			l.onBuffering(status, enabled, extra);
		}
	}

	public void onBufferingSize(int size) {
		for (PlayEvent.OnEventListener l : new ArrayList<PlayEvent.OnEventListener>(mPELs)) {
			l.onBufferingSize(size);
		}
	}

	public void onError(int whatError, int extra) {
		for (PlayEvent.OnEventListener l : new ArrayList<PlayEvent.OnEventListener>(mPELs)) {
			l.onError(whatError, extra);
		}
	}

	public void onNotify(int status, int extra) {
		for (PlayEvent.OnEventListener l : new ArrayList<PlayEvent.OnEventListener>(mPELs)) {
			l.onNotify(status, extra);
		}
	}
	
	public void onVideoSizeChanged(BasePlayer player, int width, int height) {
		for (DisplayEvent.OnEventListener l : new ArrayList<DisplayEvent.OnEventListener>(mDELs)) {
			l.onVideoSizeChanged(player, width, height);
		}
	}

	public void onDecodeTypeChanged(boolean status, int decodeType, int count) {
		for (PlayEvent.OnEventListener l : new ArrayList<PlayEvent.OnEventListener>(mPELs)) {
			l.onDecodeTypeChanged(status, decodeType, count);
		}
	}

	public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
		for (DisplayEvent.OnEventListener l : new ArrayList<DisplayEvent.OnEventListener>(mDELs)) {
			l.onRenderVideoFrame(bitmap, rect);
		}
	}
	
	/**
	 * contains uses equals, so a listener that is already present, or one equal to it, is not
	 * added again, and each registered listener gets one call per event.
	 */
	public void register(DisplayEvent.OnEventListener l) {
		if (!mDELs.contains(l)) {
			mDELs.add(l);
		}
	}
	public void register(PlayEvent.OnEventListener l) {
		if (!mPELs.contains(l)) {
			mPELs.add(l);
		}
	}
	/**
	 * Removing a listener that is not registered changes nothing.
	 */
	public void unRegister(DisplayEvent.OnEventListener l) {
		mDELs.remove(l);
	}
	public void unRegister(PlayEvent.OnEventListener l) {
		mPELs.remove(l);
	}
	
	/**
	 * 清空所有已注册的基础播放事件与显示相关事件监听器
	 */
	public void unRegisterAll() {
		mPELs.clear();
		mDELs.clear();
	}
	
	
}
