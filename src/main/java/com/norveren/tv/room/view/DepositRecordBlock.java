/*
 * Builds one focusable row of a deposit-history list showing order number, date, amounts, payment
 * type and description. It is a RelativeLayout that wraps an inflated layout. initData() first
 * gives all text views the same height-scaled pixel size and scales their boxes, then writes the
 * fields of deposiRecordModel when it is set.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DeposiRecordModel;

@SuppressLint("NewApi") public class DepositRecordBlock extends RelativeLayout {
	private Context mContext;
	public View mView;// 当前View对象
	/**
	 * Set by the caller before initData(); if it is null the texts stay as in the layout.
	 */
	public DeposiRecordModel deposiRecordModel;// 数据

	public RelativeLayout mContentLayout;// 内容布局xml
	private TextView mOrderid;
	private TextView mOrderDate;

	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;
	private TextView mFive;
	private TextView mSix;

	public DepositRecordBlock(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_deposit_record_block, null);

		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);

		mOne = (TextView) mView.findViewById(R.id.text1);
		mTwo = (TextView) mView.findViewById(R.id.text2);
		mThree = (TextView) mView.findViewById(R.id.text3);
		mFour = (TextView) mView.findViewById(R.id.text4);
		mFive = (TextView) mView.findViewById(R.id.text5);
		mSix = (TextView) mView.findViewById(R.id.text6);

		mOrderid = (TextView) mView.findViewById(R.id.orderid);
		mOrderDate = (TextView) mView.findViewById(R.id.orderdate);

		// The block itself takes focus and clicks, so the selector background marks the whole row.
		this.setId(SDKHelper.generateViewId());
		this.setClickable(true);// 可点击
		this.setFocusable(true);// 可以获得焦点
		this.setBackgroundResource(R.drawable.detail_button_selector);
		this.setFocusableInTouchMode(true);// 设置为触摸模式
		addView(mView);
	}

	/**
	 * 填充数据
	 */
	public void initData() {
		initUiParams();// 初始化布局参数
		initUiData();// 初始化布局数据
	}
	
	
	/**
	 * 设置点击事件
	 * 
	 * @param onClickListener
	 */
	public void initOnClickLinster(OnClickListener onClickListener) {
		// A null listener is ignored and any earlier one stays.
		if (onClickListener != null) {
			this.setOnClickListener(onClickListener);
		}
	}

	/** 初始化布局参数 */
	private void initUiParams() {

		DensityUtil.setLocalPxSize(mContentLayout);
		
		// Every text uses TEXT_SIZE_36 in raw pixels times rateHeight, so the text grows and
		// shrinks with screen height.
		mOrderid.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mOrderDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);

		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mSix.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		
		// Only the six value fields get their boxes scaled; the order id and date keep their
		// layout sizes.
		DensityUtil.setLocalPxSize(mOne);
		DensityUtil.setLocalPxSize(mTwo);
		DensityUtil.setLocalPxSize(mThree);
		DensityUtil.setLocalPxSize(mFour);
		DensityUtil.setLocalPxSize(mFive);
		DensityUtil.setLocalPxSize(mSix);
	}

	/**
	 * 初始化布局数据
	 */
	private void initUiData() {
		if (deposiRecordModel != null) {

			// The order number gets a fixed prefix; the date is shown as given.
			mOrderid.setText("订单号:" + deposiRecordModel.getTrno());

			mOrderDate.setText(deposiRecordModel.getRecorddate());

			// Amounts are joined to a unit suffix; a top-up of 100 shows as "100T币".
			mOne.setText(deposiRecordModel.getTopupmoney() + "T币");

			// Codes "1" and "2" each map to a fixed payment label; any other code leaves the
			// layout text unchanged.
			if (deposiRecordModel.getPaytype().equals("1")) {
				mTwo.setText("支付宝");
			}
			if (deposiRecordModel.getPaytype().equals("2")) {
				mTwo.setText("微信支付");
			}

			mThree.setText(deposiRecordModel.getPaymoney() + "元");

			mFour.setText(deposiRecordModel.getPresentmoney() + "T币");

			// A fixed label, so it does not depend on the record.
			mFive.setText("赠送");

			mSix.setText(deposiRecordModel.getPaydesc());

		}
	}
}
