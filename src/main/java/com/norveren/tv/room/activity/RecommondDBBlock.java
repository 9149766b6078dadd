/*
 * A RelativeLayout that inflates the poster-and-name layout into itself and shows one LiveType.
 * Callers set mLiveType and index, then call initData; this sizes the children, always darkens the
 * name strip with the name shown, loads the poster, and adds a "new" badge when includenew is "1".
 * onFocus has an empty body, so focus changes never alter the look. clearMemory drops the child
 * references and points mView at a newly inflated empty layout that is not attached; after it, the
 * other methods would dereference null fields.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.view.TextViewWidget;

/**
 * 
 * @ClassName: RecommondDBBlock
 * @Description: (直播间BLOCK)
 */
class RecommondDBBlock extends RelativeLayout implements View.OnFocusChangeListener
{
	/**
	 * Supplies the data for initUiData and must be set before initData; a null value leaves the
	 * block without data.
	 */
	public LiveType mLiveType;
	public View mView;
	public int position;
	/**
	 * Appended as the last field of the content description, so blocks with the same type data can
	 * still be told apart.
	 */
	public int index;
	public BaseActivity mParentActivity;
	private Context mContext;
	public RelativeLayout mContentLayout;
	private RelativeLayout mAppNameLayout;
	private ImageView mLeftTopImage;
	private ImageView mAppPoster;
	private ImageView mModeImage;
	private RelativeLayout mBgAppNameLayout;
	private TextViewWidget mBgAppText;
	private TextViewWidget mAppText;

	public RecommondDBBlock(Context mContext)
	{
		super(mContext);
		this.mContext = mContext;
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.activity_recommnd_game_block, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
		mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
		this.mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout, mBgAppNameLayout);
		this.mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
		this.mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
		mView.setId(SDKHelper.generateViewId());
		mContentLayout.setOnFocusChangeListener(this);
		// Unlike RecommondBlock, the inflated layout becomes a child of this view, so the caller
		// adds the block itself.
		this.addView(mView);

	}
	
	public void clearMemory()
	{
		// Once these fields are null, initData, showText and the listener setters would throw
		// NullPointerException, so no other method is called after clearMemory.
		mContentLayout =null;
		mAppNameLayout =null;
		this.clearImageMemory(mLeftTopImage);
		this.clearImageMemory(mAppPoster);
		this.clearImageMemory(mModeImage);
		mLeftTopImage=null;
		mAppPoster=null;
		mModeImage=null;
		mBgAppNameLayout=null;
		mBgAppText =null;
		mAppText=null;
		// The newly inflated layout is not added to this view, and the child attached in the
		// constructor stays in place.
		mView =  LayoutInflater.from(mContext).inflate(R.layout.activity_empty_layout,null);
	}
	
	private void clearImageMemory(View v)
	{
		if(v instanceof ImageView)
		{
		}
	}

	/**
	 * 
	 * @Title initOnClickLinster
	 * @Description (设置OnClickListener)
	 */
	public void initOnClickLinster(OnClickListener mOnClickListener)
	{
		// A null listener is ignored and the current one is kept.
		if (mOnClickListener != null)
		{
			mContentLayout.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 *
	 * @Title initOnFocusListener
	 * @Description (设置OnFocusChangeListener)
	 */
	public void initOnFocusListener(OnFocusChangeListener mOnFocusChangeListener)
	{
		// Replacing the listener stops onFocusChange from being called on this block.
		if (mOnFocusChangeListener != null)
		{
			this.mContentLayout.setOnFocusChangeListener(mOnFocusChangeListener);
		}
	}
	
	public void showText()
	{
		AnimationSet animSet = new AnimationSet(true);

		// The start scale is the name layout's size relative to its parent. For example, a 300x60
		// layout in a 300x240 parent gives 1.0 by 0.25.
		float scaleWidth =  ((float) this.mAppNameLayout.getWidth()) / ((View)this.mAppNameLayout.getParent()).getWidth();
		float scaleHeight =  ((float) this.mAppNameLayout.getHeight()) / ((View)this.mAppNameLayout.getParent()).getHeight();
		float pivotX = this.mAppNameLayout.getX() + this.mAppNameLayout.getWidth() / 2;
		float pivotY = this.mAppNameLayout.getY() + this.mAppNameLayout.getHeight() / 2;

		// 放大到100%
		ScaleAnimation sa = new ScaleAnimation(scaleWidth, 1f, scaleHeight, 1f, pivotX, pivotY);
		// 持续时间
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);

		animSet.addAnimation(sa);
		animSet.addAnimation(aa);

		this.mBgAppNameLayout.startAnimation(animSet);
		this.mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		this.mBgAppNameLayout.setVisibility(View.VISIBLE);
		this.mAppText.setVisibility(View.VISIBLE);

	}

	public void initData()
	{
		initUiParams();
		initUiData();
	}

	private void initUiParams()
	{
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mModeImage);
		DensityUtil.setLocalPxSize(mLeftTopImage);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
		// This runs for every block, so the dark strip and the name are visible from setup, not
		// only on focus.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mAppText.setVisibility(View.VISIBLE);
	}

	private void initUiData()
	{
		if (mLiveType != null)
		{
			// The content description is childdeep;gtypeid;ctype;index. For example, the values 2,
			// 15, 1 and 3 give "2;15;1;3".
			mContentLayout.setContentDescription(new StringBuilder(String.valueOf(mLiveType.getChilddeep())).append(";")
					.append(mLiveType.getGtypeid()).append(";").append(mLiveType.getCtype()).append(";").append(index)
					.toString());
			Log.e("ceshi","mLiveType.getBgimage()="+mLiveType.getBgimage());
			ImageLoaderUtil.getInstance().downLoadImage(this.mContext.getApplicationContext(), mAppPoster,
					mLiveType.getBgimage(), true, false, null, null);
			if (SDKHelper.isNotBlank(mLiveType.getGtname()))
			{
				this.mAppText.setText(mLiveType.getGtname());
				this.mBgAppText.setText(mLiveType.getGtname());
			}
			
			// The literal comes first in the comparison, so a null includenew simply means no
			// badge.
			if("1".equals(mLiveType.getIncludenew()))
			{
				this.mLeftTopImage.setImageResource(R.drawable.new_video);
				this.mLeftTopImage.setScaleType(ImageView.ScaleType.CENTER);
				RelativeLayout.LayoutParams mParams= new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// These 10 px margins are raw pixels and are not multiplied by rateHeight.
				mParams.leftMargin=10;
				mParams.topMargin=10;
				// The badge's earlier layout params are replaced as a whole by this wrap-content
				// set.
				this.mLeftTopImage.setLayoutParams(mParams);
			}
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		this.onFocus(hasFocus);
	}

	public void onFocus( boolean hasFocus)
	{
		
	}

}
