/*
 * Home-screen top bar: it inflates the top_bar layout and adds it to itself as its only child. Of
 * the two constructors, only the attribute-set one attaches click and focus listeners, sizes the
 * title and calls notifyData. The single-argument one just hides the phone, wallet and account
 * entries. notifyData follows the shared Main.userAccount: a logged-in user gets their avatar and
 * a hidden title, otherwise a default image. Clicks open popups anchored on mParentView, which the
 * owner must set first, or start PhoneActivity.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.PhoneActivity;
import com.norveren.tv.room.popupwindow.XboxLoginPopUpWindow;
import com.norveren.tv.room.popupwindow.XboxPayMainPopWindow;
import com.norveren.tv.room.popupwindow.XboxTipPopUpWindow;

/**
 * 
 * 首页主页面中上层 Layout布局类
 * 
 */
public class TopBar extends RelativeLayout implements OnClickListener,
		OnFocusChangeListener {

	public View mParentView;
	/**
	 * Only allows notifyData to re-show the title when no user is logged in. It starts false and
	 * is never set here.
	 */
	public boolean mShow;
	public View mView;
	public RelativeLayout mPhoneLayout, mOneLayout, mTwoLayout;
	private RelativeLayout mThreeLayout;
	private ImageView mImagePhone, mImageOne, mImageTwo, mImageThree;
	public TextView mTitle;
	private Context mContext;
	private SoundPool sp;// 声明一个SoundPool
	private int music;// 定义一个整型用load（）；来设置suond
	private XboxPayMainPopWindow xboxPayMainPopWindow;
	private XboxLoginPopUpWindow loginPopUpWindow;



	public TopBar(Context context) {
		super(context);
		mContext = context;
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(mContext, R.raw.shengyin7, 1);
		if (loginPopUpWindow != null) {
			loginPopUpWindow.mParentView = mParentView;
		}



		mView = LayoutInflater.from(context).inflate(R.layout.top_bar, null);
		mPhoneLayout = (RelativeLayout) mView
				.findViewById(R.id.image_phone_layout);
		mOneLayout = (RelativeLayout) mView.findViewById(R.id.image_one_layout);
		mTwoLayout = (RelativeLayout) mView.findViewById(R.id.image_two_layout);
		mThreeLayout = (RelativeLayout) mView
				.findViewById(R.id.image_three_layout);
		mImagePhone = (ImageView) mView.findViewById(R.id.image_phone);
		mImageOne = (ImageView) mView.findViewById(R.id.image_one);
		mImageTwo = (ImageView) mView.findViewById(R.id.image_two);
		mImageThree = (ImageView) mView.findViewById(R.id.image_three);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);

		// The single-argument constructor hides these entries and attaches no listeners to them.
		mPhoneLayout.setVisibility(View.INVISIBLE);
		mOneLayout.setVisibility(View.INVISIBLE);
		mTwoLayout.setVisibility(View.INVISIBLE);

		addView(mView);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music = sp.load(mContext, R.raw.shengyin7, 1);
		mView = LayoutInflater.from(context).inflate(R.layout.top_bar, null);
		mPhoneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.image_phone_layout, mPhoneLayout);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.image_one_layout, mOneLayout);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.image_two_layout, mTwoLayout);
		mThreeLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.image_three_layout, mThreeLayout);
		mImagePhone = (ImageView) DensityUtil.setView(mView, R.id.image_phone,
				mImagePhone);
		mImageOne = (ImageView) DensityUtil.setView(mView, R.id.image_one,
				mImageOne);
		mImageTwo = (ImageView) DensityUtil.setView(mView, R.id.image_two,
				mImageTwo);
		mImageThree = (ImageView) DensityUtil.setView(mView, R.id.image_three,
				mImageThree);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		// Title size goes through DensityUtil with base size 24.
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_24);
		mTitle.setText("登录");
		// With the flag at 1, the wallet entry, the account entry and the title are hidden. Their
		// listeners below are still attached.
		if (SDKConstants.TEA_LOGIN_FLAG == 1) {
			mOneLayout.setVisibility(View.INVISIBLE);
			mTwoLayout.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
		}
		mPhoneLayout.setOnClickListener(this);
		mTwoLayout.setOnClickListener(this);
		mOneLayout.setOnClickListener(this);
		// Only the wallet and account entries play the focus sound; the phone entry has no focus
		// listener.
		mTwoLayout.setOnFocusChangeListener(this);
		mOneLayout.setOnFocusChangeListener(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(mView, layoutParams);

		// Called last, once mTitle and mImageTwo exist, so the bar matches the current login
		// state.
		notifyData();
	}

	/**
	 * 数据刷新
	 * 
	 */
	public void notifyData() {
		// Logged in: the title is hidden and the avatar is loaded into the account image.
		if (Main.userAccount != null) {
			mTitle.setVisibility(View.INVISIBLE);
			ImageLoaderUtil.getInstance().downLoadImage(mContext,
					mImageTwo, Main.userAccount.getUserhead(), false, false, null, null);
		}
		// Logged out: the default image is restored. The title is made visible only when mShow is
		// true, and otherwise keeps its current visibility.
		if (Main.userAccount == null) {
			if (mShow) {
				mTitle.setVisibility(View.VISIBLE);
			}
			mImageTwo.setImageResource(R.drawable.top_two);
		}

	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Sound plays only on focus gain.
			sp.play(music, 1, 1, 0, 0, 1);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Three cases. Logged out shows a tip whose button opens login. A third-party account
		// ("1") shows a notice whose button also opens login. Anyone else gets the pay window.
		case R.id.image_one_layout:
			if (Main.userAccount == null) {
				final XboxTipPopUpWindow tipPopUpWindow = new XboxTipPopUpWindow(
						mContext);
				tipPopUpWindow.initData("登录提示", "需要先进行用户登陆，才能查看钱包。",
						"登录");
				tipPopUpWindow.initOnClickLinster(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a parent view the button does nothing and the tip stays open.
						if (mParentView != null) {
							loginPopUpWindow = new XboxLoginPopUpWindow(
									mContext, mParentView, TopBar.this);
							loginPopUpWindow.showAtLocation(mParentView,
									Gravity.CENTER, 0, 0);
							tipPopUpWindow.dismiss();
						}
					}
				});
				tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0,
						0);
			} else if (Main.userAccount != null
					&& Main.userAccount.getIsthirdlogin().equals("1")) {
				// The button label is empty here, but the handler is the same as in the logged-out
				// case.
				final XboxTipPopUpWindow tipPopUpWindow = new XboxTipPopUpWindow(
						mContext);
				tipPopUpWindow.initData("提示", "此功能暂未开放。", "");
				tipPopUpWindow.initOnClickLinster(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mParentView != null) {
							loginPopUpWindow = new XboxLoginPopUpWindow(
									mContext, mParentView, TopBar.this);
							loginPopUpWindow.showAtLocation(mParentView,
									Gravity.CENTER, 0, 0);
							tipPopUpWindow.dismiss();
						}
					}
				});
				tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0,
						0);
			} else {
				// The pay window opens only when an anchor view has been set.
				if (mParentView != null) {
					xboxPayMainPopWindow = new XboxPayMainPopWindow(mContext, mParentView);
					xboxPayMainPopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
				}
			}
			break;
		case R.id.image_two_layout:
			if (mParentView != null) {
				// Each click builds a new login popup and replaces the stored reference. The popup
				// gets this bar as an argument.
				loginPopUpWindow = new XboxLoginPopUpWindow(mContext,
						mParentView, TopBar.this);
				loginPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0,
						0);
			}
			break;
		case R.id.image_phone_layout:
			// Starts PhoneActivity from the bar's own context.
			mContext.startActivity(new Intent(mContext, PhoneActivity.class));
			break;
		}
	}

}
