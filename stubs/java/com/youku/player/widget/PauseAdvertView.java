/*
 * Stand-in for the Youku player SDK's PauseAdvertView: shows the pause advert's image, within
 * the width and height it is given, until it is closed.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.youku.player.entity.PauseAdvertShowParams;

public class PauseAdvertView extends ImageView {
	public PauseAdvertView(Context context) {
		super(context);
		setAdjustViewBounds(true);
	}

	public void setPauseAdvertImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
		setVisibility(VISIBLE);
	}

	public void closePauseAdvert() {
		setImageDrawable(null);
		setVisibility(GONE);
	}

	public void setPauseAdvertParams(PauseAdvertShowParams params, int width, int height) {
		setMaxWidth(width);
		setMaxHeight(height);
	}
}
