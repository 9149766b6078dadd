/*
 * Shows the About screen: its views are found and scaled through DensityUtil, text sizes come from
 * SDK constants, and then the title, back label, service-phone line and a storage summary are
 * filled in. Only the cancel layout listens for clicks, and a click goes back.
 */
package com.norveren.tv.room.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.StorageUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

public class AboutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mContentLayout;
	private RelativeLayout mMessageLayout;
	private TextView mOne;
	private TextView mTwo;
	private TextView mTitle;
	private RelativeLayout mCancelLayout;
	private TextView mCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Each id must exist in activity_about. The returned view is kept in the field.
		mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
		mMessageLayout = (RelativeLayout) DensityUtil.setView(this, R.id.message_layout, mMessageLayout);
		mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
		mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
		mCancelLayout = (RelativeLayout) DensityUtil.setView(this, R.id.cancel_layout, mCancelLayout);
		mCancel = (TextView) DensityUtil.setView(this, R.id.cancel, mCancel);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
		initTopBar();
		// This is the only view given this listener, so onClick always means going back.
		mCancelLayout.setOnClickListener(this);
		mTitle.setText("关于");
		mCancel.setText("返回");
		mTwo.setText("客服电话： 400-0000-000");
		setStorage();

	}

	private void initTopBar() {
		TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
		mTopBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(mTopBar);
		mTopBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows totals and free space with the internal and external figures added together into one
	 * number. The line is labelled internal storage, but the external amount is included unless it
	 * is emulated on the internal partition.
	 */
	private void setStorage() {
		String info = "内部存储： ";
		// These two log lines only report each total separately. The displayed figure is built
		// below.
		Log.e("ceshi", "StorageUtil.getTotalExternalMemorySize()=" + StorageUtil.FormetFileSize(StorageUtil.getTotalExternalMemorySize()));
		Log.e("ceshi", "StorageUtil.getTotalInternalMemorySize()=" + StorageUtil.FormetFileSize(StorageUtil.getTotalInternalMemorySize()));
		// When external storage is emulated, its amount is counted as 0. Total and free then show
		// internal storage alone, because an emulated external area shares the internal partition.
		// When it is not emulated, the two byte counts are added and then formatted.
		boolean emulated = Environment.isExternalStorageEmulated();
		info += "共" + StorageUtil.FormetFileSize((emulated ? 0 : StorageUtil.getTotalExternalMemorySize()) + StorageUtil.getTotalInternalMemorySize());
		info += " 剩余" + StorageUtil.FormetFileSize((emulated ? 0 : StorageUtil.getAvailableExternalMemorySize()) + StorageUtil.getAvailableInternalMemorySize());
		mOne.setText(info);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
