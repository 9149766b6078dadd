/*
 * Builds one selectable tile for a live-content type: the constructor inflates the tile and finds
 * its parts, and initData() then scales the layout and fills it from mGameType and position.
 * Callers set those two public fields before initData(). Focus and key listeners go on
 * mContentLayout, the part that takes focus, not on the root view.
 */
package com.norveren.tv.room.view;

import android.content.Context;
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

/**
 * Holds one inflated tile and the data it shows; mView is the root that the caller adds to its own
 * container.
 */
public class CartoonTypeBlock {
	public View mView;
	public LiveType mGameType;
	public int position;
	public RelativeLayout mContentLayout;
	public ImageView mIcon;
	public TextView mTypeName;

	public CartoonTypeBlock(Context context) {
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_gametype_block, null);
		mTypeName = (TextView) mView.findViewById(R.id.typename);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		// A generated id lets other views refer to this content layout, for example in focus
		// rules, without clashing with ids from the XML.
		mContentLayout.setId(SDKHelper.generateViewId());
	}

	/**
	 * 用数据填充界面
	 */
	public void initData() {
		// Sizes go first and text second; both steps read the fields the caller set beforehand.
		initUiParams();
		initUiData();
	}
	
	/**
	 * 初始化焦点侦听
	 * 
	 * @param onFocusChangeListener
	 */
	public void initOnFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
		// A null listener is ignored, so any listener already on the layout stays in place.
		if (onFocusChangeListener != null) {
			mContentLayout.setOnFocusChangeListener(onFocusChangeListener);
		}
	}
	
	public void initOnKeyListener(View.OnKeyListener onKeyListener){
		if(onKeyListener != null){
			mContentLayout.setOnKeyListener(onKeyListener);
		}
	}

	public void initUiParams() {
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setTextSize(mTypeName, SDKConstants.TEXT_SIZE_36);
	}

	/**
	 * 填充数据
	 */
	public void initUiData() {
		// Without a type the name text stays as inflated, and the root gets no type id as its
		// description.
		if (mGameType != null) {
			mTypeName.setText(mGameType.getGtname());
			mView.setContentDescription(mGameType.getGtypeid()); 
		}
		// The position is stored as a string such as "3" even when mGameType is null, so a
		// listener on the layout can read the index back from the view it receives.
		mContentLayout.setContentDescription(position+"");
	}
}
