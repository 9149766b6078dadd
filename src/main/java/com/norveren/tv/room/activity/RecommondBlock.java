/*
 * Wraps an inflated poster-and-name layout for one LiveRoom. The block is not itself a view, so
 * the caller attaches mView. Callers set mGame and mBlockType, then call initData, which sizes the
 * children and loads the poster and room name. While the default focus listener is in place,
 * non-live blocks darken the name strip and animate it into view on focus, play sound 1 through
 * the parent activity's sp, and hide the name when focus is lost. Live blocks instead keep the
 * name visible at all times and ignore focus changes.
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TextViewWidget;

/**
 * 
 * @ClassName: RecommondBlock
 * @Description: (热门推荐游戏BLOCK)
 */
class RecommondBlock implements View.OnFocusChangeListener
{
	/**
	 * Supplies the data for initUiData; it must be set before initData, and a null value leaves
	 * the poster and text unset.
	 */
	public LiveRoom mGame;
	public View mView;
	public int position;
	/**
	 * Optional; focus sounds play only when it is set.
	 */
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
	/**
	 * Of these types, only BLOCK_TYPE_LIVE changes behaviour inside this class.
	 */
	public static final int BLOCK_TYPE_RANK = 1;
	public static final int BLOCK_TYPE_ALLLIST = 2;
	public static final int BLOCK_TYPE_LIVE = 3;
	public static final int BLOCK_TYPE_DEFAULT=0;
	public int mBlockType = BLOCK_TYPE_DEFAULT;

	public RecommondBlock(Context mContext)
	{
		this.mContext = mContext;
		// Inflated with no parent, so the caller must add mView to its container.
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.activity_recommnd_game_block, null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView.findViewById(R.id.appname_layout);
		mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
		this.mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout, mBgAppNameLayout);
		this.mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
		this.mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
		// Each block is inflated from the same layout, so the root gets a freshly generated id to
		// tell the blocks apart.
		mView.setId(SDKHelper.generateViewId());
		// This is the default focus handling. initOnFocusListener replaces it, after which onFocus
		// is no longer called.
		mContentLayout.setOnFocusChangeListener(this);

	}

	/**
	 * 
	 * @Title initOnClickLinster
	 * @Description (设置OnClickListener)
	 */
	public void initOnClickLinster(View.OnClickListener mOnClickListener)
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
	public void initOnFocusListener(View.OnFocusChangeListener mOnFocusChangeListener)
	{
		if (mOnFocusChangeListener != null)
		{
			mContentLayout.setOnFocusChangeListener(mOnFocusChangeListener);
		}
	}
	
	
	public void showText()
	{
		AnimationSet animSet = new AnimationSet(true);

		// The start scale is the name layout's size relative to its parent. For example, a 200x40
		// layout in a 200x200 parent gives 1.0 by 0.2, so the strip grows from 20% height to full.
		float scaleWidth =  ((float) this.mAppNameLayout.getWidth()) / ((View)this.mAppNameLayout.getParent()).getWidth();
		float scaleHeight =  ((float) this.mAppNameLayout.getHeight()) / ((View)this.mAppNameLayout.getParent()).getHeight();
		// The pivot is the name layout's centre in its parent's coordinates; the halving of
		// getWidth() is integer division.
		float pivotX = this.mAppNameLayout.getX() + this.mAppNameLayout.getWidth() / 2;
		float pivotY = this.mAppNameLayout.getY() + this.mAppNameLayout.getHeight() / 2;

		// 放大到100%
		ScaleAnimation sa = new ScaleAnimation(scaleWidth, 1f, scaleHeight, 1f, pivotX, pivotY);
		// 持续时间
		sa.setDuration(300);
		// The fade (100 ms) and the scale (300 ms) run together because both belong to one
		// AnimationSet.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);

		animSet.addAnimation(sa);
		animSet.addAnimation(aa);

		this.mBgAppNameLayout.startAnimation(animSet);
		// Black with alpha 0xc0, which is 192/255, about 75% opacity.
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
		// Live blocks get the dark strip and a visible name at setup, because onFocus does nothing
		// for them.
		if (mBlockType == BLOCK_TYPE_LIVE)
		{
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			mAppText.setVisibility(View.VISIBLE);
		}
	}

	private void initUiData()
	{
		if (mGame != null)
		{
			// The content description holds the room id and ctype joined by ';', for example
			// "1024;2".
			mContentLayout.setContentDescription(new StringBuilder(String.valueOf(mGame.getRoomid())).append(";")
					.append(mGame.getCtype()).toString());
			ImageLoaderUtil.getInstance().downLoadImage(this.mContext.getApplicationContext(), mAppPoster,
					mGame.getBgimage(), true, false, null, null);
			// A blank room name leaves both text views unchanged.
			if (SDKHelper.isNotBlank(mGame.getRoomname()))
			{
				this.mAppText.setText(mGame.getRoomname());
				this.mBgAppText.setText(mGame.getRoomname());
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
		// Live blocks keep their setup look no matter the focus.
		if(mBlockType != BLOCK_TYPE_LIVE)
		{
			if (hasFocus)
			{
				this.mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
				if (this.mParentActivity != null)
				{
					// Plays sound 1 through the parent activity's sp, and only when a parent has
					// been set.
					this.mParentActivity.sp.play(1, 1, 1, 0, 0, 1);
				}
				this.showText();

			} else
			{
				// On losing focus the strip goes transparent and the name text hides; the
				// background layout itself stays visible.
				this.mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
				this.mAppText.setVisibility(View.INVISIBLE);
			}
		}
	}

}
