/*
 * Builds a recommendation tile: a poster with a title strip that appears only while the tile has
 * focus. The tile is its own click and focus listener. initData() sizes the poster and text and
 * then fills them from mGame, so mGame must be set first. Gaining focus plays a grow-and-fade-in
 * animation on the title strip and losing focus hides it. A click opens the detail screen for the
 * game, and the zoom transition is played through baseActivity, so that field must be set too.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.BaseActivity;

/**
 * 推荐内容项 即标题和封面 View
 * 
 */
public class DetailRecommendItem implements View.OnFocusChangeListener,
		View.OnClickListener {
	private Context mContext;
	public View mView;// 当前View对象
	public Game mGame;// 数据
	/**
	 * Used only to set the screen transition after a click.
	 */
	public BaseActivity baseActivity;

	private RelativeLayout mTextLayout;
	private TextView mText;// 标题
	private ImageView mPoster;// 封面

	public DetailRecommendItem(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_detail_recommend_item, null);
		// The root view itself takes focus and touch focus, so key navigation lands on the whole
		// tile.
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);

		mView.setOnClickListener(this); // 设置点击事件
		mView.setOnFocusChangeListener(this); // 设置焦点改变事件
		mView.setBackgroundResource(R.drawable.main_block_selector);

		mTextLayout = (RelativeLayout) mView.findViewById(R.id.text_layout);
		mText = (TextView) mView.findViewById(R.id.text);
		mPoster = (ImageView) mView.findViewById(R.id.image);
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	/**
	 * 显示文本
	 * 
	 * @param view
	 */
	private void showText(View view) {
		// Passing true makes both child animations share the set's interpolator.
		AnimationSet loadAnim = new AnimationSet(true);
		// The strip starts at its share of the parent's size and grows to full size; a 200 px
		// strip in a 400 px parent starts at scale 0.5. The cast makes this float division, so a
		// zero-sized parent gives Infinity or NaN rather than an exception.
		float fromXScale = (float) view.getWidth()
				/ ((View) view.getParent()).getWidth();
		float fromYScale = (float) view.getHeight()
				/ ((View) view.getParent()).getHeight();
		float toXScale = 1.0f;
		float toYScale = 1.0f;

		// 以控件中心为缩放中心
		float pivotX = view.getX() + view.getWidth() / 2;
		float pivotY = view.getY() + view.getHeight() / 2;
		ScaleAnimation scaleAnim = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale, pivotX, pivotY);
		scaleAnim.setDuration(300);

		AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1.0f);
		// The fade ends after 100 ms, while the scale keeps running until 300 ms.
		alphaAnim.setDuration(100);

		loadAnim.addAnimation(scaleAnim);
		loadAnim.addAnimation(alphaAnim);
		view.startAnimation(loadAnim);
		// Visibility is set after the animation starts, so the strip is drawn while the animation
		// plays.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 填充界面内容
	 */
	private void initUiData() {
		// The poster is joined to an empty string, so a null poster is sent as the text "null".
		ImageLoaderUtil.getInstance().downLoadImage(
				mContext.getApplicationContext(), mPoster,
				mGame.getPoster() + "", false, false, null, null);
		mText.setText(mGame.getName());
	}

	/**
	 * 布局参数即界面
	 */
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mPoster);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30
				* SDKConstants.rateHeight);
	}

	/**
	 * 处理焦点事件
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			showText(mTextLayout);
		} else {
			// INVISIBLE keeps the strip's space in the layout, so the tile does not shift when
			// focus moves.
			mTextLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 点击选项 打开详情页
	 */
	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, AppDetailActivity.class);
			Bundle bundle = new Bundle();
			// The game id goes to the detail screen under the key "mrid".
			bundle.putString("mrid", mGame.getGid());
			intent.putExtras(bundle);
			// Waits 200 ms on the calling thread before starting the screen, so the click reaction
			// is delayed by that much.
			Thread.sleep(200);
			mContext.startActivity(intent);
			// Must follow startActivity so that the zoom animations replace the default
			// transition.
			baseActivity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
