/*
 * Builds one focusable, clickable text tile inside a RelativeLayout to stand for a LiveRoom, sized
 * by the rateWidth and rateHeight factors. Callers set mGame and call initData to fill and resize
 * it, and attach a click listener through initOnClickLinster.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

class CartoonBlock {
	public static final int BLOCK_TYPE_DEFAULT = 0;
	public static final int BLOCK_TYPE_RANK = 1;
	public static final int BLOCK_TYPE_ALLLIST = 2;
	public static final int BLOCK_TYPE_LIVE = 3;
	public RelativeLayout mView;
	public LiveRoom mGame;
	public int mBlockType = BLOCK_TYPE_DEFAULT;
	public BaseActivity mParentActivity;
	public TextView mAppText;

	/**
	 * @param c
	 */
	public CartoonBlock(Context c) {
		/* 父容器 */
		mView = new RelativeLayout(c);
		// Wrap-content container with a 10-unit right margin scaled by rateWidth.
		RelativeLayout.LayoutParams mContentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContentLayoutParams.rightMargin = (int) (10 * SDKConstants.rateWidth);
		mView.setLayoutParams(mContentLayoutParams);

		/* 文本 */
		mAppText = new TextView(c);
		mAppText.setFocusable(true);
		mAppText.setClickable(true);
		
		// Tile is 190 by 100 design units scaled by the rate factors; with rateWidth 1.5 it is 285
		// px wide.
		RelativeLayout.LayoutParams mAppTextLayoutParams = new RelativeLayout.LayoutParams(
				(int) (190 * SDKConstants.rateWidth),
				(int) (100 * SDKConstants.rateHeight));
		mAppTextLayoutParams.rightMargin = (int) (10 * SDKConstants.rateWidth);
		mAppText.setLayoutParams(mAppTextLayoutParams);
		mAppText.setGravity(Gravity.CENTER);
		mAppText.setBackgroundResource(R.drawable.xbox_qianhui_block_selector);
		mAppText.setTextColor(Color.parseColor("#f0f0f0"));
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_36);
		
		mView.addView(mAppText);
		mAppText.setId(SDKHelper.generateViewId());
	}

	/**
	 * A null listener is ignored, leaving any earlier one in place.
	 */
	public void initOnClickLinster(android.view.View.OnClickListener l) {
		if (l != null) {
			mAppText.setOnClickListener(l);
		}
	}

	/**
	 * Applies sizing, then text; with mGame null only the sizing step changes anything.
	 */
	public void initData() {
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setLocalPxSize(mView);
		DensityUtil.setLocalPxMargin(mView);
	}

	private void initUiData() {
		if (mGame != null) {
			// The room id goes into the content description and the identity is the visible text.
			mView.setContentDescription(mGame.getRoomid());
			mAppText.setText(mGame.getIdentity());
		}
	}
}
