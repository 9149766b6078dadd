/*
 * Builds a tile from activity_userattention_block for one LiveRoom, showing a poster, the room
 * name, a corner badge for new entries and a content description made of ids. The dark name layer
 * is made visible in the constructor, and text and view sizes are applied there too, so initData
 * only binds mGame. Focus changes on mContentLayout come to this block. They toggle the name
 * text's selected state, except for BLOCK_TYPE_LIVE blocks. Callers fill the public fields
 * mBlockType and mGame before calling initData.
 */
package com.norveren.tv.room.view;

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

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;

public class UserAttentionListBlock implements View.OnFocusChangeListener {
	public View mView;
	private Context mContext;

	public RelativeLayout mContentLayout;
	private RelativeLayout mAppNameLayout;
	private ImageView mLeftTopImage;
	private ImageView mAppPoster;
	private ImageView mModeImage;
	// 游戏名字层
	private RelativeLayout mBgAppNameLayout;
	// 显示游戏名字层
	private TextViewWidget mBgAppText;
	// 显示游戏名字层
	private TextViewWidget mAppText;
	public int position;
	public LiveRoom mGame;
	public BaseActivity mParentActivity;
	/**
	 * Chooses the focus behaviour. Within this class only BLOCK_TYPE_LIVE is compared, so the
	 * other three constants all behave the same way here.
	 */
	public int mBlockType = BLOCK_TYPE_DEFAULT;
	/**
	 * Becomes true on the first initData call and is never reset in this class.
	 */
	public boolean bInit = false;
	public final static int BLOCK_TYPE_DEFAULT = 0;
	public final static int BLOCK_TYPE_RANK = 1;
	public final static int BLOCK_TYPE_ALLLIST = 2;
	public final static int BLOCK_TYPE_LIVE = 3;

	public UserAttentionListBlock(Context context) {
		super();
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_userattention_block, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView
				.findViewById(R.id.appname_layout);
		mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);

		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.bg_appname_layout, mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name,
				mBgAppText);
		mAppText = (TextViewWidget) DensityUtil
				.setView(mView, R.id.name, mAppText);

		// The generated id is set on mContentLayout, the focusable child, rather than on the root
		// mView.
		mContentLayout.setId(SDKHelper.generateViewId());

		mContentLayout.setOnFocusChangeListener(this);
		// The name layer starts visible with its dark background, so the title shows even before
		// the tile gets focus.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
		// Sizes are applied once, here. initData does not repeat them.
		initUiParams();
	}

	public void initOnClickLinster(View.OnClickListener clickLinster) {
		if (clickLinster != null) {
			mContentLayout.setOnClickListener(clickLinster);
		}
	}

	public void initOnFocusListener(View.OnFocusChangeListener listener) {
		if (listener != null) {
			mContentLayout.setOnFocusChangeListener(listener);
		}
	}

	// 背景游戏名字层
	public void showText() {
		AnimationSet animSet = new AnimationSet(true);
		// Same start scale as the parent-fraction rule: for example, a 150-wide layer in a
		// 300-wide parent grows from 0.5 to 1.0 around the layer's centre.
		float fromXScale = (float) (mAppNameLayout.getWidth())
				/ ((View) mAppNameLayout.getParent()).getWidth();
		float fromYScale = (float) (mAppNameLayout.getHeight())
				/ ((View) mAppNameLayout.getParent()).getHeight();

		float toXScale = 1.0f;
		float toYScale = 1.0f;

		float fromX = mAppNameLayout.getX()
				+ mAppNameLayout.getWidth() / 2;
		float fromY = mAppNameLayout.getY()
				+ mAppNameLayout.getHeight() / 2;

		ScaleAnimation sa = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale, fromX, fromY);
		sa.setDuration(300);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);
		animSet.addAnimation(sa);
		animSet.addAnimation(aa);
		mBgAppNameLayout.startAnimation(animSet);
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
		// Selecting the text here matches what onFocus does when a non-live block gains focus.
		mAppText.setSelected(true);
	}

	public void initData() {
		// This is set even when mGame is null, in which case initUiData binds nothing.
		bInit = true;
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mModeImage);
		DensityUtil.setLocalPxMargin(mModeImage);

		DensityUtil.setLocalPxSize(mLeftTopImage);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
		if (mBlockType == BLOCK_TYPE_LIVE) {
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			mAppText.setVisibility(View.VISIBLE);
		}
	}

	private void initUiData() {
		if (mGame != null) {
			Log.e("ceshi", "mGame.getRoomname()=" + mGame.getRoomname());
			StringBuilder buffer = new StringBuilder();
			// The description is roomid;ctype with no trailing separator, for example "1024;3".
			buffer.append(mGame.getRoomid()).append(";")
					.append(mGame.getCtype());

			mContentLayout.setContentDescription(buffer.toString());
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), mAppPoster,
					mGame.getBgimage(), true, false, null, null);

			if (SDKHelper.isNotBlank(mGame.getRoomname())) {
				mAppText.setText(mGame.getRoomname());
				mBgAppText.setText(mGame.getRoomname());
			}
			// The badge check runs only after a room is bound, because setAllGame reads mGame.
			setAllGame();
		}
	}

	private void setAllGame() {
		// The literal-first equals means a null includenew simply fails the check. Any value other
		// than "1" leaves the corner image as it was.
		if ("1".equals(mGame.getIncludenew())) {
			mLeftTopImage.setImageResource(R.drawable.new_game);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onFocus(hasFocus);
	}

	public void onFocus(boolean hasFocus) {
		// For live blocks, focus changes nothing here. For every other type, the name text's
		// selected state follows focus.
		if (mBlockType != BLOCK_TYPE_LIVE) {
			if (hasFocus) {
				mAppText.setSelected(true);
			} else {
				mAppText.setSelected(false);
			}
		}
	}
}
