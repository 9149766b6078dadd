/*
 * Shows one coupon from widget_xbox_coupon_block: its name, expiry value, description and amount,
 * each in its own text view at a common text size. The caller assigns couponModel and calls
 * initData. Without a model, only the text sizes are set.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CouponModel;

@SuppressLint("NewApi")
public class XboxCouponBlock extends RelativeLayout {
	/**
	 * Inflated without a parent and not attached to this layout by the constructor. The generated
	 * id is set on this view, while the RelativeLayout itself keeps no id from this class.
	 */
	public View mView;
	private Context mContext;

	public RelativeLayout mContentLayout;
	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;

	public CouponModel couponModel;

	public XboxCouponBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_xbox_coupon_block, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.one_layout, mOneLayout);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.two_layout, mTwoLayout);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mThree = (TextView) DensityUtil.setView(mView, R.id.three, mThree);
		mFour = (TextView) DensityUtil.setView(mView, R.id.four, mFour);
		mView.setId(SDKHelper.generateViewId());
	}

	public void initData() {
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mFour, SDKConstants.TEXT_SIZE_24);
	}

	private void initUiData() {
		// Each text view takes one model field, and the fields are read afresh on every initData
		// call. Assigning a new couponModel and calling initData again therefore rebinds the same
		// block.
		if (couponModel != null) {
			mOne.setText(couponModel.getCoupname());
			mTwo.setText(couponModel.getOvertime());
			mThree.setText(couponModel.getCdescribe());
			mFour.setText(couponModel.getCamount());
		}
	}

}
