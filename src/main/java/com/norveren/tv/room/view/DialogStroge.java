/*
 * Shows a storage-full notice on the dialog_customer layout with a single back button. The
 * constructor sizes the views through DensityUtil, removes the confirm button and the gap before
 * the remaining one, and sets the fixed message and back label. It then installs the view and
 * focuses the back text.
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

public class DialogStroge extends AlertDialog {

	private ImageView mIcon;
	private TextView mMessage;
	private LinearLayout mOpLayout;
	private LinearLayout mContentLayout;

	public RelativeLayout mExitSureLayout;
	private TextView mExitSure;
	public RelativeLayout mExitNoLayout;
	private TextView mExitNo;

	public DialogStroge(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_customer, null);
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
		mMessage.setText("亲！存储空间不足啊别点了");
		DensityUtil.setTextSize(mExitSure, SDKConstants.TEXT_SIZE_36);
		// GONE takes the confirm button out of the row entirely, leaving only mExitNoLayout.
		mExitSureLayout.setVisibility(View.GONE);
		// The cast requires exit_no_layout's parent to be a LinearLayout. Zeroing leftMargin on
		// its params in place, before the view is laid out, drops its left gap so the lone button
		// is not offset.
		LinearLayout.LayoutParams contentlp = (LinearLayout.LayoutParams) mExitNoLayout.getLayoutParams();
		contentlp.leftMargin = 0;
		DensityUtil.setTextSize(mExitNo, SDKConstants.TEXT_SIZE_36);
		
		mExitNo.setText("返回");
		setView(view, 0, 0, 0, 0);
		// Focus is requested on the text view mExitNo itself, not on its layout as the other
		// dialogs do.
		mExitNo.requestFocus();
	}
}
