/*
 * Makes one focusable game tile that wraps an inflated poster layout and shows a BlockIconCms
 * entry. The caller sets mGame, calls initData to size the views and fill in the poster, the name
 * and the control-mode icon, and may pass a click listener through initOnClickLinster. Gaining
 * focus darkens the name strip and animates it in through showText; losing focus clears the strip
 * and hides the name text.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * @ClassName: MyGameBlock
 * @Description: 游戏列表中的游戏块
 */
@SuppressLint("NewApi")
public class MyGameBlock extends RelativeLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	private Context mContext;
	public View mView;
	public int position;
	public BlockIconCms mGame;
	private ImageView mAppPoster;
	public RelativeLayout mContentLayout;
	private RelativeLayout mAppNameLayout;
	private TextViewWidget mAppText;
	private ImageView mModeImage;
	private RelativeLayout mBgAppNameLayout;
	private TextViewWidget mBgAppText;

	public MyGameBlock(Context context) {
		super(context);
		this.mContext = context;
		this.mView = LayoutInflater.from(context).inflate(
				R.layout.activity_app_list_tea_item, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView
				.findViewById(R.id.appname_layout);
		mModeImage = (ImageView) mView.findViewById(R.id.mode_image);
		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);
		mAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.name, mAppText);
		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.bg_appname_layout,
				mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name, mBgAppText);
		// Each tile gets its own generated id instead of sharing one from the layout.
		this.setId(SDKHelper.generateViewId());
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setOnFocusChangeListener(this);
		this.setBackgroundResource(R.drawable.main_block_selector);
		this.setClickable(true);
		this.addView(mView);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			mBgAppNameLayout.setBackgroundColor(Color
					.parseColor("#c0000000"));
			showText();
		} else {// 失去焦点
			mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
			// Only mAppText is hidden here; mBgAppNameLayout stays visible, with a transparent
			// background.
			mAppText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * With no listener, the tile falls back to its own onClick, which has no body, so clicks do
	 * nothing.
	 */
	public void initOnClickLinster(OnClickListener l) {
		if (l != null) {
			setOnClickListener(l);
		} else {
			setOnClickListener(this);
		}
	}

	public void showText() {
		// Passing true makes both animations share the set's interpolator.
		AnimationSet animSet = new AnimationSet(true);
		// The start scale is the name strip's size relative to its parent, so the overlay grows
		// from the strip's size up to full size. For example, a 200 px strip in a 400 px parent
		// starts at 0.5. The views must already be laid out, because a zero parent size makes
		// these ratios non-finite.
		float fro = (float) mAppNameLayout.getWidth()
				/ ((View) mAppNameLayout.getParent()).getWidth();// 起宽
		float fto = 1f;// 结束宽
		float fio = (float) mAppNameLayout.getHeight()
				/ ((View) mAppNameLayout.getParent()).getHeight();// 起高
		float fio2 = 1f;// 结束高
		// The pivot is the centre of mAppNameLayout in its parent's coordinates, and it is used as
		// an absolute pixel pivot on mBgAppNameLayout.
		float ox = mAppNameLayout.getX() + mAppNameLayout.getWidth() / 2;// 缩放中心横坐标
		float oy = mAppNameLayout.getY() + mAppNameLayout.getHeight() / 2;// 缩放中心纵坐标
		ScaleAnimation sa = new ScaleAnimation(fro, fto, fio, fio2, ox, oy);
		sa.setDuration(300);
		// The scale runs for 300 ms, while the fade from 0.2 to full opacity ends after 100 ms.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);
		animSet.addAnimation(sa);
		animSet.addAnimation(aa);
		mBgAppNameLayout.startAnimation(animSet);
		mBgAppNameLayout.setBackgroundColor(Color
				.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}

	/**
	 * mGame must be set first; without it only sizing is applied and the tile stays empty.
	 */
	public void initData() {
		initUiParams();
		initUiData();
	}

	/**
	 * @Title: initUiParams
	 * @Description: 主要初始化界面参数
	 * @return void
	 */
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mModeImage);
		DensityUtil.setLocalPxMargin(mModeImage);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
	}

	private void initUiData() {
		if (mGame != null) {
			// Both the content layout and the root view carry the package name as their content
			// description, so either one yields the game's package name.
			mContentLayout.setContentDescription(mGame.getPackageName());
			mView.setContentDescription(mGame.getPackageName() + "");
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), mAppPoster,
					mGame.getSquareposter(), true, false, null, null);
			// A blank name leaves both labels with their layout text.
			if (SDKHelper.isNotBlank(mGame.getName())) {
				mAppText.setText(mGame.getName());
				mBgAppText.setText(mGame.getName());
			}
			boolean isjoystick = mGame.isIsjoystick();
			boolean isremotecontrol = mGame.isIsremotecontrol();
			// The mode icon depends on the flags: joystick only, remote only, or both. With
			// neither flag set, the image keeps its layout default. For example, joystick true and
			// remote false picks xbox_block_mode_shoubing.
			if (isjoystick && !isremotecontrol) {
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_shoubing);
			}
			if (!isjoystick && isremotecontrol) {
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_yaokongqi);
			}
			if (isjoystick && isremotecontrol) {
				// When both modes apply, the image is widened to 38 scaled by rateWidth, e.g. 57
				// px at a rateWidth of 1.5.
				ViewGroup.LayoutParams params = mModeImage.getLayoutParams();

				params.width = (int) (38 * SDKConstants.rateWidth);
				mModeImage
						.setImageResource(R.drawable.xbox_block_mode_shoubing_yaokongqi);
			}
		}
	}
}
