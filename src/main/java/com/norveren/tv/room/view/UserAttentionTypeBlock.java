/*
 * Builds a category tile from widget_gametype_block that shows a LiveType name, with focus and key
 * listeners supplied by the caller. The caller sets position and mGameType, then initData scales
 * the layout and binds the name and both descriptions.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;

public class UserAttentionTypeBlock {
	public int position;
	public LiveType mGameType;
	public View mView;
	public RelativeLayout mContentLayout;
	public TextView mTypeName;
	public ImageView mIcon;

	@SuppressWarnings("deprecation")
	public UserAttentionTypeBlock(Context context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_gametype_block, null);
		mTypeName = (TextView) mView.findViewById(R.id.typename);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		// The generated id goes on mContentLayout, which is also the view that receives the
		// listeners.
		mContentLayout.setId(SDKHelper.generateViewId());
		// 计算游戏类型textView的最大宽度
		mTypeName.setMaxWidth((int) (156 * SDKConstants.rateWidth));
		mTypeName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTypeName.setSingleLine(true);
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	public void initOnFocusListener(View.OnFocusChangeListener listener) {
		if (listener != null) {
			mContentLayout.setOnFocusChangeListener(listener);
		}
	}

	public void initOnKeyListener(View.OnKeyListener listener) {
		if (listener != null) {
			mContentLayout.setOnKeyListener(listener);
		}
	}

	public void initUiParams() {
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setTextSize(mTypeName, SDKConstants.TEXT_SIZE_36);
	}

	public void initUiData() {
		if (mGameType != null) {
			mTypeName.setText(mGameType.getGtname());
			// The type id goes on the root view, and the position goes on mContentLayout.
			mView.setContentDescription(mGameType.getGtypeid());
		}
		// This runs even when mGameType is null, so position 3 still yields the description "3".
		mContentLayout.setContentDescription(new StringBuilder().append(
				position).toString());
	}
}
