/*
 * Presents a rating picker of six selectable options from the dialog_score layout. The constructor
 * sizes each option row and gives only the first one a text label. Nothing responds to clicks
 * until initClick hands one shared listener to all six rows, which is also where initial focus is
 * set.
 */
package com.norveren.tv.room.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

public class DialogScore extends AlertDialog {
	private LinearLayout mContentLayout;
	/**
	 * Label of the first option, the only option whose text this class sets.
	 */
	private TextView mOne;
	private ImageView mTwoImage;
	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;
	
	private RelativeLayout mThreeLayout;
	private RelativeLayout mFourLayout;
	private RelativeLayout mFiveLayout;
	private RelativeLayout mSixLayout;
	

	public DialogScore(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_score, null);

		mContentLayout = (LinearLayout) view.findViewById(R.id.contentlayout);
		mOneLayout = (RelativeLayout) view.findViewById(R.id.onelayout);
		mTwoLayout = (RelativeLayout) view.findViewById(R.id.twolayout);
		mThreeLayout = (RelativeLayout) view.findViewById(R.id.threelayout);
		mFourLayout = (RelativeLayout) view.findViewById(R.id.fourlayout);
		mFiveLayout = (RelativeLayout) view.findViewById(R.id.fivelayout);
		mSixLayout = (RelativeLayout) view.findViewById(R.id.sixlayout);
		
		mOne = (TextView) view.findViewById(R.id.onetext);
		DensityUtil.setLocalPxMargin(mOne);

		DensityUtil.setLocalPxMargin(mOneLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mOneLayout);
		DensityUtil.setLocalPxSize(mTwoLayout);
		DensityUtil.setLocalPxSize(mThreeLayout);
		DensityUtil.setLocalPxSize(mFourLayout);
		DensityUtil.setLocalPxSize(mFiveLayout);
		DensityUtil.setLocalPxSize(mSixLayout);

		
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_36);
		mOne.setText("不评分");
		
		setView(view, 0, 0, 0, 0);
	}

	/**
	 * All six rows share the single listener passed here, so it has to tell them apart by the
	 * clicked view. Call this after construction and before the dialog is used, since otherwise no
	 * row has a listener.
	 */
	public void initClick(View.OnClickListener onclicklistenter) {
		mOneLayout.setOnClickListener(onclicklistenter);
		mTwoLayout.setOnClickListener(onclicklistenter);
		mThreeLayout.setOnClickListener(onclicklistenter);
		mFourLayout.setOnClickListener(onclicklistenter);
		mFiveLayout.setOnClickListener(onclicklistenter);
		mSixLayout.setOnClickListener(onclicklistenter);
		// The sixth option starts focused, not the first.
		mSixLayout.requestFocus();
	}
}
