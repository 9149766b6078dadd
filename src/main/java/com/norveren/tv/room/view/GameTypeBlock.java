/*
 * Wraps an inflated game-type tile that is not itself a View: the caller adds mView to a
 * container, sets mGameType and position, then calls initData, which sizes the content layout and
 * writes the name and the content descriptions. Focus and key listeners go on mContentLayout, the
 * part of the tile that takes focus and key events.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.GameType;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

@SuppressLint("NewApi")
public class GameTypeBlock {
	private Context mContext;
	public View mView;
	public RelativeLayout mContentLayout;
	public TextView mTypeName;
	public ImageView mIcon;
	public GameType mGameType;
	public int position;
	private boolean isFocus;
	public GameTypeBlock(Context context) {
		this.mContext = context;
		// Inflating with a null parent means the root's XML layout params are not applied until
		// mView is added to a container.
		mView = LayoutInflater.from(context).inflate(R.layout.widget_gametype_block, null);
		mTypeName = (TextView) mView.findViewById(R.id.typename);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		// The generated id replaces R.id.content_layout, so looking this layout up again by that
		// resource id fails after construction.
		mContentLayout.setId(SDKHelper.generateViewId());
	}
	
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	public void initOnFocusListener(View.OnFocusChangeListener listener){
		// A null listener is ignored, so any listener set earlier stays in place.
		if(listener!=null){
			mContentLayout.setOnFocusChangeListener(listener);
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
	
	public void initUiData(){
		// Without a game type the name and mView's description keep their earlier values.
		if(mGameType != null  ){	
			mTypeName.setText(mGameType.getName());
			mView.setContentDescription(mGameType.getTid());
		}
		// This runs even when mGameType is null; position 3 becomes the description "3".
		mContentLayout.setContentDescription(position+"");
	}
}
