/*
 * Shows a low-memory notice built on the shared dialog_customer layout: a fixed two-part message
 * plus two buttons whose labels come from the caller. The constructor sizes each view through
 * DensityUtil, sets the texts, installs the view with zero spacing and focuses the no option.
 * Callers attach the actions through the public button layouts.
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

public class DialogMemory extends AlertDialog {
	private ImageView mIcon;
	private TextView mMessage;
	private LinearLayout mOpLayout;
	private LinearLayout mContentLayout;
	
	public RelativeLayout mExitSureLayout;
	private TextView mExitSure;
	public RelativeLayout mExitNoLayout;
	private TextView mExitNo;
	
	/**
	 * exitSure labels the first button and exitNo the second; both go straight into setText
	 * without any check.
	 */
	public DialogMemory(Context context, String exitSure, String exitNo) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_customer, null);
		mIcon = (ImageView) view.findViewById(R.id.icon);
		mMessage = (TextView) view.findViewById(R.id.message);
		mOpLayout = (LinearLayout) view.findViewById(R.id.oplayout);
		mContentLayout = (LinearLayout) view.findViewById(R.id.contentlayout);
		mExitSureLayout = (RelativeLayout) view.findViewById(R.id.exit_sure_layout);

		mExitNoLayout = (RelativeLayout) view.findViewById(R.id.exit_no_layout);
		mExitSure = (TextView) view.findViewById(R.id.exit_sure);
		mExitNo = (TextView) view.findViewById(R.id.exit_no);

		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxMargin(mMessage);
		DensityUtil.setLocalPxMargin(mOpLayout);
		DensityUtil.setLocalPxSize(mExitSureLayout);
		DensityUtil.setLocalPxSize(mExitNoLayout);

		
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		// The message is built from three fixed pieces joined in order, with a comma between them.
		String memorystring = "本设备可能内存不足";
		memorystring += ",";
		memorystring += "推荐进入精品小游戏专区";
		mMessage.setText(memorystring);
		
		DensityUtil.setTextSize(mExitSure, SDKConstants.TEXT_SIZE_36);
		mExitSure.setText(exitSure);
		
		DensityUtil.setTextSize(mExitNo, SDKConstants.TEXT_SIZE_36);
		mExitNo.setText(exitNo);
		setView(view, 0, 0, 0, 0);
		// Focus goes to the no layout, so the caller-labelled second option is selected first.
		mExitNoLayout.requestFocus();
	}
}
