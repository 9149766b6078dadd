/*
 * Builds a fixed exit-confirmation dialog from the dialog_exit layout. The constructor looks up
 * each child view and runs them through DensityUtil's size, margin and text-size helpers. It then
 * fills in a title, two message lines and the yes/no labels, and installs the view. No text comes
 * from the caller, and the only handles outside code gets are the two public button layouts, where
 * it can hang listeners.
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

public class DialogExit extends AlertDialog {

	private TextView mMessage;
	private TextView mMessage1;
	private LinearLayout mOpLayout;
	private RelativeLayout mContentLayout;

	/**
	 * Public, like mExitNoLayout, so a caller can attach the confirm and cancel actions; the
	 * dialog itself sets no listener on either.
	 */
	public RelativeLayout mExitSureLayout;
	private TextView mExitSure;
	
	private RelativeLayout mTeagzhlayout;
	private TextView mTeaGzh;
	private ImageView mTeaImage;
	
	public RelativeLayout mExitNoLayout;
	private TextView mExitNo;
	private TextView mTitle;
	

	public DialogExit(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
		mMessage = (TextView) view.findViewById(R.id.message);
		mMessage1 = (TextView) DensityUtil.setView(view, R.id.message1, mMessage1);
		mOpLayout = (LinearLayout) view.findViewById(R.id.oplayout);
		mContentLayout = (RelativeLayout) view.findViewById(R.id.contentlayout);
		mExitSureLayout = (RelativeLayout) view.findViewById(R.id.exit_sure_layout);
		mTeagzhlayout = (RelativeLayout) view.findViewById(R.id.teagzhlayout);
		mTeaGzh = (TextView) view.findViewById(R.id.teagzh_text);
		mTeaImage = (ImageView) view.findViewById(R.id.teagzh);
		mExitNoLayout = (RelativeLayout) view.findViewById(R.id.exit_no_layout);
		mExitSure = (TextView) view.findViewById(R.id.exit_sure);
		mExitNo = (TextView) view.findViewById(R.id.exit_no);
		mTitle = (TextView) DensityUtil.setView(view, R.id.title, mTitle);

		DensityUtil.setLocalPxSize(mContentLayout);
		// The follow row, its text and its image are all made INVISIBLE rather than GONE, so they
		// stay hidden but still take up their space in the layout.
		mTeagzhlayout.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(mTeagzhlayout);
		DensityUtil.setLocalPxMargin(mTeaGzh);
		
		
		DensityUtil.setTextSize(mTeaGzh, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		mTeaImage.setVisibility(View.INVISIBLE);
		
		DensityUtil.setLocalPxMargin(mMessage);
		DensityUtil.setLocalPxMargin(mOpLayout);
		DensityUtil.setLocalPxSize(mExitSureLayout);
		DensityUtil.setLocalPxSize(mExitNoLayout);

		mTeaGzh.setVisibility(View.INVISIBLE);
		mTeaGzh.setText("关注游戏茶餐厅公众号");
		mTitle.setText("退出提示");
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage1, SDKConstants.TEXT_SIZE_36);
		mMessage.setText("您真的要退出游戏茶餐厅吗?");
		mMessage1.setText("加入QQ群123456789，第一时间知晓茶餐厅最新活动，还能不定期领QB红包。");
		mMessage1.setVisibility(View.VISIBLE);
		DensityUtil.setTextSize(mExitSure, SDKConstants.TEXT_SIZE_36);
		mExitSure.setText("是");
		DensityUtil.setTextSize(mExitNo, SDKConstants.TEXT_SIZE_36);
		mExitNo.setText("否");
		// Zero spacing on all four sides, so the inflated view fills the dialog without
		// AlertDialog's extra view padding.
		setView(view, 0, 0, 0, 0);
		// Focus starts on the no option rather than the yes option.
		mExitNoLayout.requestFocus();
	}
}
