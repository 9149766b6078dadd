/*
 * A bottom bar made of four text and icon pairs, inflated from bottom_bar and scaled to the screen
 * through DensityUtil and SDKConstants rates. Both constructors look up the same views and apply
 * the same sizing. The code constructor keeps the context and adds the bar with default layout
 * params. The XML constructor does not keep the context, makes the whole bar 80% opaque and makes
 * it fill this layout.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

public class BottomBar extends RelativeLayout {
	public View mView;
	private Context mContext;
	private LinearLayout mContentlayout;
	private TextView mOne, mTwo, mThree, mFour;
	private ImageView mImageOne, mImageTwo, mImageThree, mImageFour;

	public BottomBar(Context context) {
		super(context);
		mContext = context;
		// Inflated without a root and then added as a child at the end, so this layout wraps the
		// inflated tree.
		mView = (LayoutInflater.from(mContext)).inflate(R.layout.bottom_bar,
				null);
		mContentlayout = (LinearLayout) mView.findViewById(R.id.content_layout);
		mOne = (TextView) mView.findViewById(R.id.text_one);
		mTwo = (TextView) mView.findViewById(R.id.text_two);
		mThree = (TextView) mView.findViewById(R.id.text_three);
        mFour = (TextView) mView.findViewById(R.id.text_four);

		mImageOne = (ImageView) mView.findViewById(R.id.image_one);
		mImageTwo = (ImageView) mView.findViewById(R.id.image_two);
		mImageThree = (ImageView) mView.findViewById(R.id.image_three);
        mImageFour = (ImageView) mView.findViewById(R.id.image_four);

		// Icons are resized and the labels' margins are rescaled for the current screen.
		DensityUtil.setLocalPxSize(mImageOne);
		DensityUtil.setLocalPxSize(mImageTwo);
		DensityUtil.setLocalPxSize(mImageThree);
        DensityUtil.setLocalPxSize(mImageFour);

		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
        DensityUtil.setLocalPxMargin(mFour);
		// Text size is set in raw pixels as the base size times rateHeight; a base of 36 at
		// rateHeight 1.5 gives 54 px.
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		// Added without params, so RelativeLayout's default WRAP_CONTENT params apply, unlike the
		// MATCH_PARENT used by the XML constructor.
		addView(mView);
	}

	/**
	 * Used when the bar is declared in XML; mContext stays null on this path.
	 */
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = (LayoutInflater.from(context)).inflate(R.layout.bottom_bar,
				null);
		mContentlayout = (LinearLayout) mView
				.findViewById(R.id.content_layout);
		mOne = (TextView) mView.findViewById(R.id.text_one);
		mTwo = (TextView) mView.findViewById(R.id.text_two);
		mThree = (TextView) mView.findViewById(R.id.text_three);
        mFour = (TextView) mView.findViewById(R.id.text_four);

		mImageOne = (ImageView) mView.findViewById(R.id.image_one);
		mImageTwo = (ImageView) mView.findViewById(R.id.image_two);
		mImageThree = (ImageView) mView.findViewById(R.id.image_three);
        mImageFour = (ImageView) mView.findViewById(R.id.image_four);

		DensityUtil.setLocalPxSize(mImageOne);
		DensityUtil.setLocalPxSize(mImageTwo);
		DensityUtil.setLocalPxSize(mImageThree);
        DensityUtil.setLocalPxSize(mImageFour);

		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
        DensityUtil.setLocalPxMargin(mFour);
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
        mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		
		// LayoutParams here is RelativeLayout.LayoutParams, inherited as this class's nested type.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Makes the whole bar, icons and text included, 80% opaque; this is done only on the XML
		// path.
		this.setAlpha(0.8f);
		
		addView(mView, layoutParams);
	}
}
