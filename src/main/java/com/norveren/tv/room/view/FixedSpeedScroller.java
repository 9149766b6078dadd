/*
 * Overrides both startScroll forms so that the ViewPager's page turns use a fixed duration.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls always last the set duration, whatever duration is asked for.
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * In milliseconds, used in place of every duration a caller passes.
	 */
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * Affects only scrolls started after the call; a running scroll keeps its duration.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}
}
