/*
 * Builds one poster tile for the recommendation drawer, with the same bind-then-animate flow as
 * the rank tile. The caller sets mGame, mBlockType, position and optionally mParentActivity, then
 * calls initData to scale sizes and bind the poster, both name texts, the mode icon and the corner
 * badge. Focus changes go through onFocus. For live tiles, onFocus does nothing, because their
 * dark strip and name stay visible from initData. For other tiles, focus darkens and animates the
 * strip and, when a parent activity is set, plays a sound.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;

/**
 * 推荐抽屉页block块
 * 
 */
@SuppressLint("NewApi")
public class RecommondGameBlock implements View.OnFocusChangeListener {
	/** block type 默认 */
	public static final int BLOCK_TYPE_DEFAULT = 0;
	/** block type 排行 */
	public static final int BLOCK_TYPE_RANK = 1;
	// 分类
	public static final int BLOCK_TYPE_ALLLIST = 2;
	/** block type 我的页面的直播 */
	public static final int BLOCK_TYPE_LIVE = 3;
	/**
	 * Game record shown by the tile. When it is null, initUiData binds nothing.
	 */
	public BlockIconCms mGame;
	/** block的type */
	public int mBlockType = BLOCK_TYPE_DEFAULT;
	private Context mContext;
	/** 当前自定义的block view */
	public View mView;
	/** 控制焦点的按钮 */
	public RelativeLayout mContentLayout;
	/** 用于控制文字的透明度layout */
	private RelativeLayout mAppNameLayout;
	/** 图片左上角 **/
	private ImageView mLeftTopImage;
	/** 游戏海报 */
	private ImageView mAppPoster;
	/** 手柄或遥控器模式图标 */
	private ImageView mModeImage;
	/** 背景名字 */
	private RelativeLayout mBgAppNameLayout;
	/** 背景名字 */
	private TextViewWidget mBgAppText;
	/** 游戏名字 */
	private TextViewWidget mAppText;
	/**
	 * Optional. When it is set, gaining focus calls its sp before the strip animates; when null,
	 * focus is silent.
	 */
	public BaseActivity mParentActivity;
	public int position;

	/**
	 * The layout is inflated without a parent, so the caller adds mView to a container. The tile
	 * registers itself as mContentLayout's focus listener, and initOnFocusListener replaces it.
	 */
	public RecommondGameBlock(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_recommnd_game_block, null);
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
		mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name,
				mAppText);
		mView.setId(SDKHelper.generateViewId());
		mContentLayout.setOnFocusChangeListener(this);
	}

	/**
	 * 初始化按钮点击事件
	 * 
	 * @param clickListener
	 */
	public void initOnClickLinster(View.OnClickListener clickListener) {
		if (clickListener != null) {
			mContentLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * 初始化按钮焦点事件
	 * 
	 * @param focusChangeListener
	 */
	public void initOnFocusListener(View.OnFocusChangeListener focusChangeListener) {
		if (focusChangeListener != null) {
			mContentLayout.setOnFocusChangeListener(focusChangeListener);
		}
	}

	/**
	 * 展开缩放事件
	 */
	public void showText() {
		AnimationSet as = new AnimationSet(true);
		// Start scale is the name layout's share of its parent's width and height; for example, a
		// 90 px strip in a 300 px tall parent gives yps 0.3. This needs measured views, so call it
		// after layout.
		float ps = mAppNameLayout.getWidth()
				/ (float) ((View) mAppNameLayout.getParent()).getWidth();
		float yps = mAppNameLayout.getHeight()
				/ (float) ((View) mAppNameLayout.getParent()).getHeight();
		float px = mAppNameLayout.getX() + mAppNameLayout.getWidth() / 2;
		float py = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;
		ScaleAnimation s = new ScaleAnimation(ps, 1f, yps, 1f, px, py);
		s.setDuration(300);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);// 前面的数字是开始时的透明度，后面的数字是结束时的透明度
		
		alphaAnimation.setDuration(100);
		as.addAnimation(s);
		as.addAnimation(alphaAnimation);
		// The strip animates from the name layout's size and centre, then is coloured black at
		// alpha 0xC0 and shown.
		mBgAppNameLayout.startAnimation(as);
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}

	/**
	 * mBlockType must be set before this call, since both steps branch on it.
	 */
	public void initData() {
		initUiParams();
		initUiData();
	}

	/**
	 * 初始化UI数据
	 */
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mModeImage);
		DensityUtil.setLocalPxSize(mLeftTopImage);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
		// Live tiles get the dark strip and visible name here once, and onFocus never changes them
		// afterwards.
		if (mBlockType == BLOCK_TYPE_LIVE) {
			// 修改属性
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			mAppText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化UI数据
	 */
	private void initUiData() {
		if (mGame != null) {
			mView.setContentDescription(new StringBuilder(String.valueOf(mGame
					.getPackageName())).toString());
			mContentLayout.setContentDescription(mGame.getBid());
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), mAppPoster,
					mGame.getPoster(), true, false, null, null);
			/** 游戏名字 **/
			if (SDKHelper.isNotBlank(mGame.getName())) {
				// Both the strip text and the foreground name get the game name; a blank name
				// leaves the layout's text.
				mAppText.setText(mGame.getName());
				mBgAppText.setText(mGame.getName());
			}
			if (mGame.isIsjoystick() && !mGame.isIsremotecontrol()) {
				mModeImage.setImageResource(R.drawable.xbox_block_mode_shoubing);
			}
			if (!mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_yaokongqi);
			}
			// Only when both flags are set is the combined icon used, and it is widened to 38
			// scaled by SDKConstants.rateWidth.
			if (mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
				mModeImage.getLayoutParams().width = (int) (SDKConstants.rateWidth * 38f);
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_shoubing_yaokongqi);
			}
			// These are RankListBlock's constants, which hold the same values 1 and 2 as this
			// class's BLOCK_TYPE_RANK and BLOCK_TYPE_ALLLIST.
			if (mBlockType == RankListBlock.BLOCK_TYPE_RANK) {
				setRank();
			}
			if (mBlockType == RankListBlock.BLOCK_TYPE_ALLLIST) {
				setAllGame();
			}
		}
	}

	private void setRank() {
		// Only positions 0 to 2 get a rank badge; later positions keep the layout's default image.
		if (position == 0) {
			mLeftTopImage.setImageResource(R.drawable.top_1);
		}
		if (position == 1) {
			mLeftTopImage.setImageResource(R.drawable.top_2);
		}
		if (position == 2) {
			mLeftTopImage.setImageResource(R.drawable.top_3);
		}
	}

	private void setAllGame() {
		// 新游戏
		if (mGame.isIsnewgame() && "0".equals(mGame.getIstbg())) {
			mLeftTopImage.setImageResource(R.drawable.new_game);
		}
		// 云去卡顿
		if ("1".equals(mGame.getIstbg())) {
			mLeftTopImage.setImageResource(R.drawable.tbg_logo);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Forwarding to onFocus lets callers drive the focus look directly, without a View.
		onFocus(hasFocus);
	}

	public void onFocus(boolean isFocus) {
		if (mBlockType != BLOCK_TYPE_LIVE) {
			if (isFocus) {
				mBgAppNameLayout
						.setBackgroundColor(Color.parseColor("#c0000000"));
				if (mParentActivity != null) {
					// 获取引用后播放音效
					mParentActivity.sp
							.play(1, 1, 1, 0, 0, 1);
				}
				showText();
			} else {
				// Unfocusing sets a transparent background and hides the name with INVISIBLE, so
				// the layout keeps its size.
				mBgAppNameLayout.setBackgroundColor(0);
				mAppText.setVisibility(View.INVISIBLE);
			}
		}
	}

}
