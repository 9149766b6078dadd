/*
 * Wraps one rank-type tile but is not itself a View. Callers take the inflated mView, set
 * gameRankType and position, then call initData to size the tile and fill in its name. Focus and
 * key listeners go on mContentLayout, which also carries the tile's position as its content
 * description.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.GameRankType;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

@SuppressLint("NewApi")
public class GameRankTypeBlock {
	
	private Context mContext;
	public View mView;
	public TextView mTypeName;
	public RelativeLayout mContentLayout;
	public ImageView mIcon;

	public GameRankType gameRankType;

	public int position;
	private boolean isFocus;

	public GameRankTypeBlock(Context context) {
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_gametype_block, null);
		mTypeName = (TextView) mView.findViewById(R.id.typename);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		
		mContentLayout.setId(SDKHelper.generateViewId());
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	/**
	 * A null listener is ignored, leaving any earlier one on mContentLayout.
	 */
	public void initOnFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
		if (onFocusChangeListener != null) {
			mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
		}
	}

	public void initOnKeyListener(View.OnKeyListener onKeyListener) {
		if (onKeyListener != null) {
			mContentLayout.setOnKeyListener(onKeyListener);
		}
	}
	
	public void initUiParams() {
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		
		DensityUtil.setTextSize(mTypeName, SDKConstants.TEXT_SIZE_36);
	}

	public void initUiData() {
		
		// Without a gameRankType the name and rank id stay unset, but position is still written
		// below.
		if (gameRankType != null) {
			mTypeName.setText(gameRankType.getName());
			mView.setContentDescription(gameRankType.getRankid());
		}
		// position is stored as its decimal string, so 3 becomes "3", and a listener handed
		// mContentLayout can read it back.
		mContentLayout.setContentDescription(position+"");
	}

}
