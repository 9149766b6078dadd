/*
 * Builds one focusable tile from the block_topick layout and binds a LiveType to it. The poster
 * image is downloaded, the type name fills both name text views, and the content layout's
 * description carries the ids. The block listens for focus on mContentLayout: gaining focus
 * darkens the name layer, plays a sound through the parent activity when one is set, and grows the
 * layer in with showText. Losing focus clears the layer's background and hides the name. Callers
 * set mType, and optionally mParentActivity, before calling initData.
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

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.model.LiveType;

@SuppressLint("NewApi")
public class TopicBlockSmall implements View.OnFocusChangeListener {
	public View mView;
	private Context mContext;

	public RelativeLayout mContentLayout;
	private RelativeLayout mAppNameLayout;

	private ImageView mAppPoster;
	// 游戏名字层
	private RelativeLayout mBgAppNameLayout;
	// 显示游戏名字层
	private TextViewWidget mBgAppText;
	// 显示游戏名字层
	private TextViewWidget mAppText;
	public int position;
	public LiveType mType;

	public TopicBlockSmall(Context context) {
		super();
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.block_topick, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mAppNameLayout = (RelativeLayout) mView
				.findViewById(R.id.appname_layout);

		mAppPoster = (ImageView) mView.findViewById(R.id.app_post);

		mBgAppNameLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.bg_appname_layout, mBgAppNameLayout);
		mBgAppText = (TextViewWidget) DensityUtil.setView(mView, R.id.bg_name,
				mBgAppText);
		mAppText = (TextViewWidget) DensityUtil
				.setView(mView, R.id.name, mAppText);
		// The generated id goes on the root mView, while mContentLayout, which receives focus and
		// clicks, keeps its id from the layout.
		mView.setId(SDKHelper.generateViewId());

		// Registers this block as the focus listener. A view holds only one focus-change listener,
		// so initOnFocusListener replaces it, and after that onFocus no longer runs on its own.
		mContentLayout.setOnFocusChangeListener(this);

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
		// The start scale is the name layer's size as a fraction of its parent. For example, width
		// 200 in a 400-wide parent starts at 0.5 and grows to 1.0. This needs a laid-out view,
		// because unmeasured sizes read as 0.
		float fromXScale = (float) (mAppNameLayout.getWidth())
				/ ((View) mAppNameLayout.getParent()).getWidth();
		float fromYScale = (float) (mAppNameLayout.getHeight())
				/ ((View) mAppNameLayout.getParent()).getHeight();

		float toXScale = 1.0f;
		float toYScale = 1.0f;

		// The pivot is the name layer's centre in parent coordinates. width/2 is integer division,
		// so x 20 with width 201 gives 20 + 100 = 120.
		float fromX = mAppNameLayout.getX()
				+ mAppNameLayout.getWidth() / 2;
		float fromY = mAppNameLayout.getY()
				+ mAppNameLayout.getHeight() / 2;

		ScaleAnimation sa = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale, fromX, fromY);
		sa.setDuration(300);
		// The fade from 0.2 to full opacity ends after 100 ms, while the scale runs its full 300
		// ms. Both share the set's interpolator.
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);

		animSet.addAnimation(sa);
		animSet.addAnimation(aa);
		mBgAppNameLayout.startAnimation(animSet);
		mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
		mBgAppNameLayout.setVisibility(View.VISIBLE);
		mAppText.setVisibility(View.VISIBLE);
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mBgAppText, SDKConstants.TEXT_SIZE_24);
	}

	private void initUiData() {
		if (mType != null) {
			StringBuilder buffer = new StringBuilder();
			// The description is gtypeid;ctype; with a trailing separator, for example "5;2;".
			buffer.append(mType.getGtypeid()).append(";")
					.append(mType.getCtype()).append(";");

			mContentLayout.setContentDescription(buffer.toString());
			ImageLoaderUtil.getInstance().downLoadImage(
					mContext.getApplicationContext(), mAppPoster,
					mType.getBgimage(), true, false, null, null);

			// A blank name leaves both text views with whatever text they held before.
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

	public void onFocus(boolean hasFocus) {
		if (hasFocus) {
			mBgAppNameLayout.setBackgroundColor(Color.parseColor("#c0000000"));
			// The sound call is skipped when no parent activity has been assigned.
			if (mParentActivity != null) {
				mParentActivity.sp.play(1, 1.0f, 1.0f, 0, 0, 1.0f);
			}

			showText();
		} else {
			// Only mAppText is hidden here. mBgAppNameLayout keeps its visibility and just loses
			// its dark background.
			mBgAppNameLayout.setBackgroundColor(Color.TRANSPARENT);
			mAppText.setVisibility(View.INVISIBLE);
		}
	}

	public BaseActivity mParentActivity;
}
