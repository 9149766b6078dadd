/*
 * Turns a deposit option into a clickable, focusable card. The layout is inflated and added as
 * this RelativeLayout's child, and the block itself carries the selector background, the generated
 * id and the click listener. initData sets text sizes, puts psid in mContentLayout's description,
 * and splits psname on semicolons into four text fields.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;

@SuppressLint("NewApi")
public class XboxDepositBlock extends RelativeLayout {
	public View mView;
	private Context mContext;

	private RelativeLayout mContentLayout;
	private RelativeLayout mOneLayout;
	private TextViewWidget mOne;
	private TextViewWidget mTwo;
	private TextViewWidget mThree;
	private TextViewWidget mTour;

	public DepositBlockModel depositBlockModel;

	public XboxDepositBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_xbox_deposit_block, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.one_layout, mOneLayout);

		mOne = (TextViewWidget) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextViewWidget) DensityUtil.setView(mView, R.id.two, mTwo);
		mThree = (TextViewWidget) DensityUtil.setView(mView, R.id.three, mThree);
		mTour = (TextViewWidget) DensityUtil.setView(mView, R.id.four, mTour);

		this.setId(SDKHelper.generateViewId());

		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.xbox_shenhui_block_selector);
		this.setFocusableInTouchMode(true);
		// The inflated view becomes this layout's child, so focus, clicks and the selector
		// background apply to the whole card.
		this.addView(mView);
	}

	/**
	 * The listener goes on this layout, which is the focusable element, rather than on
	 * mContentLayout.
	 */
	public void initOnClickListerer(OnClickListener clickListerer) {
		if (clickListerer != null) {
			this.setOnClickListener(clickListerer);
		}
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	public void initUiParams() {
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTour, SDKConstants.TEXT_SIZE_24);
	}

	public void initUiData() {
		if (depositBlockModel != null) {
			try {
			mContentLayout.setContentDescription(depositBlockModel.getPsid());

			// Four parts are expected, for example "a;b;c;d". split drops trailing empty strings,
			// so "a;b;c;" yields only three parts. Reading index 3 then throws, and the catch
			// prints it: mOne to mThree keep their new text while mTour keeps its old one. A null
			// psname fails in the same way, after the description is already set.
			String[] params = depositBlockModel.getPsname().split(";");
			mOne.setText(params[0]);
			mTwo.setText(params[1]);
			mThree.setText(params[2]);
			mTour.setText(params[3]);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
