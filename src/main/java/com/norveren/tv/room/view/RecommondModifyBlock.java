/*
 * Builds one drawer tile that is itself a RelativeLayout, holding the inflated block layout as its
 * child. The caller sets mLiveType and calls initData, which scales sizes, always shows the dark
 * name strip and name, and binds the background image and name from mLiveType. Focus changes reach
 * onFocus, which has an empty body, so focus does not change the tile's look. clearMemory releases
 * the tile's images and drops its view references.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.model.Commodify;

/**
 * 推荐抽屉页block块
 * 
 */
public class RecommondModifyBlock extends RelativeLayout implements
		View.OnFocusChangeListener {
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
	public BaseActivity mParentActivity;
	public int position;
	public int index;
	/**
	 * Record shown by the tile. Its getBgimage supplies the poster URL and getName supplies both
	 * name texts; when it is null, nothing is bound.
	 */
	public Commodify mLiveType;

	/**
	 * Unlike the non-layout blocks, this one adds mView as its own child, so callers add the block
	 * itself to a container.
	 */
	public RecommondModifyBlock(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.activity_db_recommnd_block, null);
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
		addView(mView);
	}
	
	/**
	 * Recycles the bitmaps of the three image views and nulls every view field. Call no other
	 * method of this block afterwards, since they would read null fields. mView then points to a
	 * freshly inflated empty layout that is not added as a child here.
	 */
	public void clearMemory(){
		mContentLayout=null;
		mAppNameLayout=null;
		clearImageMemory(mLeftTopImage);
		clearImageMemory(mAppPoster);
		clearImageMemory(mModeImage);
		mLeftTopImage=null;
		mAppPoster=null;
		mModeImage=null;
		mBgAppNameLayout=null;
		mBgAppText=null;
		mAppText=null;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_empty_layout, null);
	}
	
	/**
	 * Non-ImageView and null arguments fall through the instanceof check and are ignored.
	 */
	private void clearImageMemory(View view) {
		if (view instanceof ImageView) {
			Drawable mDrawable = ((ImageView) view).getDrawable();
			if (mDrawable != null && mDrawable instanceof BitmapDrawable) {
				Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
				// Recycling frees the bitmap's pixel memory at once; it cannot be drawn again
				// afterwards.
				mBitmap.recycle();
			}
			((ImageView) view).setImageBitmap(null);
			if (mDrawable != null) {
				mDrawable.setCallback(null);
			}
		}

	}

	/**
	 * 初始化按钮点击事件
	 * 
	 * @param clickListener
	 */
	public void initOnClickLinster(OnClickListener clickListener) {
		if (clickListener != null) {
			mContentLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * 初始化按钮焦点事件
	 * 
	 * @param focusChangeListener
	 */
	public void initOnFocusListener(OnFocusChangeListener focusChangeListener) {
		if (focusChangeListener != null) {
			mContentLayout.setOnFocusChangeListener(focusChangeListener);
		}
	}

	/**
	 * 展开缩放事件
	 */
	public void showText() {
		AnimationSet as = new AnimationSet(true);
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
		mBgAppNameLayout.startAnimation(as);
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		 mAppText.setVisibility(View.VISIBLE);
	}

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
			// 修改属性
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			mAppText.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化UI数据
	 */
	private void initUiData() {
		if (mLiveType != null) {
			// Logs the background image URL under the tag "ceshi" each time data is bound.
			Log.e("ceshi", "mLiveType.getBgimage()="+mLiveType.getBgimage());
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), mAppPoster,
					mLiveType.getBgimage(), true, false, null,
					null);
			/** 游戏名字 **/
			if (SDKHelper.isNotBlank(mLiveType.getName())) {
				mAppText.setText(mLiveType.getName());
				mBgAppText.setText(mLiveType.getName());
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		onFocus(hasFocus);
	}

	/**
	 * Left empty, so focus changes reaching onFocusChange leave the tile as initData drew it.
	 */
	public void onFocus(boolean isFocus) {
	}

}
