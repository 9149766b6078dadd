/*
 * Holds the five scale parameters and builds a fresh ScaleAnimation from them on each call.
 * setAttributs must run first, because the fields default to 0, which would shrink the view to
 * nothing.
 */
package com.norveren.tv.room.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds the focus zoom of a tile: a scale about the view's centre that keeps its end size.
 */
public class ScaleAnimEffect {
	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the end scale: a 1.0 to 1.1 zoom leaves the tile enlarged until another
		// animation replaces it.
		anim.setFillAfter(true);
		anim.setDuration(duration);
		return anim;
	}
}
