/*
 * Builds a focusable, clickable row for an installed game, showing its icon, name, installed
 * version and size from blockIconCms. The block is itself a RelativeLayout that hosts the inflated
 * row as its child, so clicks, focus and the selector background belong to the outer view rather
 * than to mContentLayout. Callers set blockIconCms, call initData, and may attach a click listener
 * with initOnClickLinster.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

@SuppressLint("NewApi")
public class GameUninstallBlock extends RelativeLayout {
	private Context mContext;
	public View mView;
	public RelativeLayout mContentLayout;
	public LinearLayout mMessageLayout;
	private ImageView mIcon;
	private TextView mAppText;
	private TextView version;
	private TextView size;
	private TextView update;
	public TextView opTitle;
	public BlockIconCms blockIconCms;
	public GameUninstallBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.widget_app_uninstall_item, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mMessageLayout = (LinearLayout) mView.findViewById(R.id.message_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mAppText = (TextView) mView.findViewById(R.id.name);
		version = (TextView) mView.findViewById(R.id.version);
		size = (TextView) mView.findViewById(R.id.size);
		update = (TextView) mView.findViewById(R.id.update);
		opTitle = (TextView) mView.findViewById(R.id.op_title);
		this.setId(SDKHelper.generateViewId());
		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.detail_button_selector);
		// Being focusable in touch mode, a tap on an unfocused row first takes focus and does not
		// fire the click listener.
		this.setFocusableInTouchMode(true);
		// The inflated row becomes this layout's only child, so the selector background drawn here
		// frames the whole row.
		this.addView(mView);
	}
	
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	public void initOnClickLinster(OnClickListener onClickListener){
		// A null listener is ignored, leaving any earlier one in place.
		if(onClickListener !=null){
			this.setOnClickListener(onClickListener);
		}
	}
	
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mMessageLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mAppText);
		DensityUtil.setLocalPxMargin(version);
		DensityUtil.setLocalPxMargin(opTitle);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(version, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(size, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(update, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(opTitle, SDKConstants.TEXT_SIZE_24);
		// This replaces the TEXT_SIZE_24 size set just above, so opTitle ends at TEXT_SIZE_36
		// times rateHeight, in pixels.
		opTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		// The label prefixes are reset on each initData before initUiData appends values to them,
		// so a repeated initData does not append a value twice; this order must be kept.
		version.setText("当前版本 : ");
		update.setText("更新时间 : ");
		size.setText("游戏大小 : ");
	}
	
	private void initUiData(){
		if(blockIconCms != null  ){	
			// With no icon reference nothing is loaded and the image from the layout stays.
			if(blockIconCms.getIcon()!=null){
				ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), 
						mIcon, blockIconCms.getIcon(), false, false, null, null);
			}
			// A blank name, version or size leaves that label unchanged, so version and size show
			// only their prefix.
			if(SDKHelper.isNotBlank(blockIconCms.getName())){
				mAppText.setText(blockIconCms.getName());
			}
			if(SDKHelper.isNotBlank(blockIconCms.getLocalversion())){
				version.setText(version.getText()+blockIconCms.getLocalversion());
			} 
			if(SDKHelper.isNotBlank(blockIconCms.getSize())){
				size.setText(size.getText()+blockIconCms.getSize());
			} 
		}
	}
}
