/*
 * Builds one poster tile for a ranking or category list. The constructor inflates the tile and
 * looks up its child views. The caller then sets mGame, mBlockType and position and calls
 * initData, which scales sizes and binds the poster, name, control-mode icon and corner badge. The
 * tile listens to focus on its own content layout: gaining focus darkens the name strip and plays
 * a grow-and-fade-in animation, and losing focus clears the strip and hides the name.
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

/**
 * 推荐抽屉页block块
 *
 */
@SuppressLint("NewApi")
public class RankListBlock implements View.OnFocusChangeListener {
	/** block type 默认 */
	public static final int BLOCK_TYPE_DEFAULT = 0;
	/** block type 排行 */
	public static final int BLOCK_TYPE_RANK = 1;
	// 分类
	public static final int BLOCK_TYPE_ALLLIST = 2;
	/**
	 * Game record shown by the tile. When it is null, initData binds nothing and the layout's
	 * default images stay.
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
	/** 游戏名称 */
	private TextViewWidget mAppText;
	/** 背景名字 */
	private RelativeLayout mBgAppNameLayout;
	/** 背景名字 */
	private TextViewWidget mBgAppText;
	/**
	 * Index of the tile in its list. For rank tiles, only 0, 1 and 2 get a corner badge.
	 */
	public int position;

	/**
	 * The layout is inflated without a parent, so the caller must add mView to a container. mView
	 * gets a generated id so tiles do not share one, and the tile registers itself as the focus
	 * listener of mContentLayout.
	 */
	public RankListBlock(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_app_rank_list_block, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView
				.findViewById(R.id.appname_layout);
		mLeftTopImage = (ImageView) mView.findViewById(R.id.left_top_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
		mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name,
				mAppText);
		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.bg_appname_layout, mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name,
				mBgAppText);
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
		// A view holds a single focus listener, so a non-null listener here replaces this tile's
		// onFocusChange and the name strip stops reacting to focus. Null keeps the built-in
		// behaviour.
		if (focusChangeListener != null) {
			mContentLayout.setOnFocusChangeListener(focusChangeListener);
		}
	}

	/**
	 * 展开缩放事件
	 */
	public void showText() {
		AnimationSet as = new AnimationSet(true);
		// The start scale is the name layout's share of its parent: a 200 px strip in a 400 px
		// parent gives 0.5, so the strip grows from half to full width. Sizes are only known after
		// layout, so call this once the tile is measured.
		float ps = mAppNameLayout.getWidth()
				/ (float) ((View) mAppNameLayout.getParent()).getWidth();
		float yps = mAppNameLayout.getHeight()
				/ (float) ((View) mAppNameLayout.getParent()).getHeight();
		float px = mAppNameLayout.getX() + mAppNameLayout.getWidth() / 2;
		float py = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;
		ScaleAnimation s = new ScaleAnimation(ps, 1f, yps, 1f, px, py);
		s.setDuration(300);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);// 前面的数字是开始时的透明度，后面的数字是结束时的透明度
		// The fade from 0.2 to full opacity takes 100 ms while the scale takes 300 ms, so the
		// strip is opaque well before it reaches full size.
		alphaAnimation.setDuration(100);
		as.addAnimation(s);
		as.addAnimation(alphaAnimation);
		mBgAppNameLayout.startAnimation(as);
		// #c0000000 is black with alpha 0xC0 (192 of 255), about 75% opaque.
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes are scaled before data is bound. mGame, mBlockType and position must already be set,
	 * because initUiData reads them.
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
		DensityUtil.setLocalPxSize(mModeImage);
		DensityUtil.setLocalPxMargin(mModeImage);
		DensityUtil.setLocalPxSize(mLeftTopImage);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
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
			/**游戏名字**/
			if (SDKHelper.isNotBlank(mGame.getName())) {
				mAppText.setText(mGame.getName());
			}
			// The three flag checks exclude one another, so at most one icon is set; with neither
			// flag the icon keeps its layout default. The combined icon is wider, so its width
			// becomes 38 scaled by SDKConstants.rateWidth.
			if (mGame.isIsjoystick() && !mGame.isIsremotecontrol()) {
				mModeImage.setImageResource(R.drawable.xbox_block_mode_shoubing);

			}
			if (!mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_yaokongqi);

			}
			if (mGame.isIsjoystick() && mGame.isIsremotecontrol()) {
				mModeImage.getLayoutParams().width = (int) (SDKConstants.rateWidth * 38f);
				mModeImage.setImageResource(R.drawable.xbox_block_mode_shoubing_yaokongqi);
			}
			if (mBlockType == RankListBlock.BLOCK_TYPE_RANK) {
				setRank();
			}
			if (mBlockType == RankListBlock.BLOCK_TYPE_ALLLIST) {
				setAllGame();
			}
		}
	}

	private void setRank() {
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

	private void setAllGame(){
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
		// Losing focus sets the background to 0 (fully transparent) and hides the name with
		// INVISIBLE, which keeps the name's space in the layout.
		if (hasFocus) {
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			showText();
		} else {
			mBgAppNameLayout.setBackgroundColor(0);
			mAppText.setVisibility(View.INVISIBLE);
		}
	}

}
