/*
 * Shows a fixed screen with a title, an image and two text messages at scaled text sizes, plus a
 * top bar whose phone, one, two and title parts are hidden.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

public class PhoneActivity extends BaseActivity
{
	private TextView mTitle;
	private ImageView mTeaImage;
	private TextView mMessage;
	private TextView mMessage1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		this.mTitle = (TextView) DensityUtil.setView(this, R.id.title, this.mTitle);
		this.mTeaImage = (ImageView)DensityUtil.setView(this, R.id.teagzh, this.mTeaImage);
		this.mMessage = (TextView) DensityUtil.setView(this, R.id.message, this.mMessage);
		this.mMessage1 = (TextView) DensityUtil.setView(this, R.id.message1, this.mMessage);
		// The three text views get different base sizes (48, 24 and 36), which DensityUtil then
		// scales.
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMessage1, SDKConstants.TEXT_SIZE_36);
		this.initTopBar();
	}

	/**
	 * 头部设置
	 *
	 * @Title initTopBar
	 */
	private void initTopBar()
	{
		TopBar mTopBar = (TopBar) this.findViewById(R.id.topBar);
		// INVISIBLE rather than GONE, so the hidden parts keep their space in the bar's layout.
		mTopBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(mTopBar);
		mTopBar.setVisibility(View.VISIBLE);
	}
}
