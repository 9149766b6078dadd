/*
 * Large topic tile: it inflates a layout, gets an id from SDKHelper, and binds a LiveType poster,
 * name and content description. The caller sets mType and then calls initData; mParentActivity is
 * optional and only supplies the focus sound. By default the tile is its own focus listener,
 * showing a name panel on focus gain and clearing it on loss. Replacing the focus listener drops
 * that behaviour unless the replacement calls onFocus itself.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.model.LiveType;

/**
 * 主题模块类 
 */
@SuppressLint("NewApi")
public class TopicBlockBig implements OnFocusChangeListener {

	public View mView;
	public RelativeLayout  mContentLayout;
	private RelativeLayout mAppNameLayout;
	private ImageView mAppPoster;
	private RelativeLayout mBgAppNameLayout;
	private TextViewWidget  mBgAppText,mAppText;
	
	private Context mContext;
	public LiveType mType;
	public BaseActivity mParentActivity;
	public int position;

	public TopicBlockBig(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.block_topick_big,null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.bg_appname_layout, mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
		mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
		mView.setId(SDKHelper.generateViewId());
		// Default focus handling. initOnFocusListener replaces it.
		mContentLayout.setOnFocusChangeListener(this);
	}
	
	
	/**
	 * Null is ignored, so an earlier click listener stays.
	 */
	public void initOnClickLinster(OnClickListener click){
		if (click!=null) {
			this.mContentLayout.setOnClickListener(click);
		   }	
	}
	
	public void initOnFocusListener(OnFocusChangeListener focus){
		if (focus!=null) {
			this.mContentLayout.setOnFocusChangeListener(focus);
		   }	
	}
	
	
	
	/**
	 * 显示文字动画
	 */
	public void showText() {
		AnimationSet anim_set = new AnimationSet(true);
		// Start scale is the name layout's share of its parent. For example, 200 of 400 px wide
		// starts at half width.
		float fromXSize = (float) mAppNameLayout.getWidth()/ (float) ((View)mAppNameLayout.getParent()).getWidth();
		float fromYSize = (float) mAppNameLayout.getHeight()/(float) ((View)mAppNameLayout.getParent()).getHeight();

		// Pivot is the name layout centre measured in parent coordinates.
		float fromX = mAppNameLayout.getX() + mAppNameLayout.getWidth()/ 2;
		float fromY = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;

		ScaleAnimation scale = new ScaleAnimation(fromXSize, 1f,fromYSize, 1.0f,fromX, fromY);
		scale.setDuration(300);
		AlphaAnimation anim = new AlphaAnimation(0.2f, 1f);
		// The fade lasts 100 ms against a 300 ms scale.
		anim.setDuration(100);
		anim_set.addAnimation(scale);
		anim_set.addAnimation(anim);
		// The animation runs on the background panel, while its size comes from mAppNameLayout.
		mBgAppNameLayout.startAnimation(anim_set);
		// Same background color that onFocus sets on focus gain.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化UI
	 */
	public void initData() {
		initUiParams();
		initUiData();
	}

	/**
	 * 初始化UI参数
	 */
	private void initUiParams() {
		
		// Only the content layout is resized, and both texts use base size 24.
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
		
	}

	/**
	 * 初始化UI数据
	 */
	private void initUiData() {
		// With no mType the layout's own poster and text stay.
		if (null != mType) {
			// Packs the two ids with trailing separators. For example, gtypeid 12 and ctype 3 give
			// "12;3;".
			mContentLayout.setContentDescription(mType.getGtypeid() + ";"+ mType.getCtype() + ";");
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(),
					mAppPoster, mType.getBgimage(), true,false, null,null);

			// Blank names leave both text views unchanged.
			if (SDKHelper.isNotBlank(mType.getGtname())) {
				mAppText.setText(mType.getGtname());
				mBgAppText.setText(mType.getGtname());
			}

		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onFocus(hasFocus);
	}
	
	public void onFocus(boolean hasFocus){
		if (hasFocus) {
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			if (mParentActivity != null) {
				// Plays sample id 1 of the parent activity's pool once, at normal rate, on both
				// channels.
				mParentActivity.sp.play(1,  1, 1, 0, 0, 1);
			}
			showText();
		} else {
			// Focus loss clears the background and hides mAppText, but the background panel and
			// mBgAppText stay visible.
			mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
			mAppText.setVisibility(View.INVISIBLE);
		}
	}
}
