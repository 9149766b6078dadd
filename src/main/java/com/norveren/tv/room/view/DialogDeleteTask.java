/*
 * Shows a confirmation dialog for deleting a download task, built from a custom layout with a
 * message and yes and no buttons. The constructor sets up everything: it scales sizes, margins and
 * text, fills in fixed texts and places the view with no padding. No click handlers are set here;
 * callers attach them to the public mExitSureLayout and mExitNoLayout.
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

public class DialogDeleteTask extends AlertDialog {// 删除下载任务确认对话框

	private ImageView mIcon;
	private TextView mMessage;
	private LinearLayout mOpLayout;
	private LinearLayout mContentLayout;

	/**
	 * Public so the caller can set the click handlers for yes and no.
	 */
	public RelativeLayout mExitSureLayout;
	public RelativeLayout mExitNoLayout;
	private TextView mExitSure;
	private TextView mExitNo;

	public DialogDeleteTask(Context context) {
		super(context);
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_customer,
				null);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mMessage = (TextView) mView.findViewById(R.id.message);
		mOpLayout = (LinearLayout) mView.findViewById(R.id.oplayout);

		mContentLayout = (LinearLayout) mView.findViewById(R.id.contentlayout);

		mExitSureLayout = (RelativeLayout) mView
				.findViewById(R.id.exit_sure_layout);
		mExitNoLayout = (RelativeLayout) mView.findViewById(R.id.exit_no_layout);

		mExitSure = (TextView) mView.findViewById(R.id.exit_sure);
		mExitNo = (TextView) mView.findViewById(R.id.exit_no);

		// 布局参数
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);

		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxMargin(mMessage);
		DensityUtil.setLocalPxMargin(mOpLayout);

		DensityUtil.setLocalPxSize(mExitSureLayout);
		DensityUtil.setLocalPxSize(mExitNoLayout);

		DensityUtil.setTextSize(mMessage,
				SDKConstants.TEXT_SIZE_36);
		mMessage.setText("确定要删除此下载任务吗?");

		DensityUtil.setTextSize(mExitSure,
				SDKConstants.TEXT_SIZE_36);
		mExitSure.setText("是");

		DensityUtil.setTextSize(mExitNo,
				SDKConstants.TEXT_SIZE_36);
		mExitNo.setText("否");

		// Zero padding on all sides makes the custom layout fill the dialog frame.
		this.setView(mView, 0, 0, 0, 0);
		// Focus starts on "no", so pressing confirm straight away does not delete the task.
		mExitNoLayout.requestFocus();
	}
}
