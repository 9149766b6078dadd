/*
 * Lays out one payment record from widget_xbox_consume_record_block. It shows the date, record
 * number, game and product names, and the game icon, plus a payment line whose label depends on
 * the payment type. The caller sets payRecordModel and calls initData, which first sets the text
 * sizes and then fills the views. With no model, only the sizes change.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayRecordModel;

@SuppressLint("NewApi")
public class XboxConsumeResultBlock extends RelativeLayout {
	/**
	 * Inflated without a parent, and the constructor does not attach it to this layout.
	 */
	public View mView;
	private Context mContext;

	private RelativeLayout mContentLayout;
	private ImageView mIcon;
	private RelativeLayout mImageLayout;
	private LinearLayout mMessageLayout;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;
	private TextView mFive;

	public PayRecordModel payRecordModel;

	public XboxConsumeResultBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_xbox_consume_record_block, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.image, mIcon);
		mImageLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.image_layout, mImageLayout);

		mMessageLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.message_layout, mMessageLayout);

		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mThree = (TextView) DensityUtil.setView(mView, R.id.three, mThree);
		mFour = (TextView) DensityUtil.setView(mView, R.id.four, mFour);
		mFive = (TextView) DensityUtil.setView(mView, R.id.five, mFive);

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
		DensityUtil.setTextSize(mFive, SDKConstants.TEXT_SIZE_24);
	}

	private void initUiData() {
		if (payRecordModel != null) {
			mOne.setText(payRecordModel.getRecorddate());
			mTwo.setText(payRecordModel.getPrno());
			mThree.setText(payRecordModel.getGamename());
			mFour.setText(payRecordModel.getProductname());
			// The icon loads through the constructor's context, unlike the tile blocks, which pass
			// the application context.
			ImageLoaderUtil.getInstance().downLoadImage(mContext, mIcon,
					payRecordModel.getGameico(), false, false, null, null);
			// The payment type picks the label placed before paymoney. "0", "1" and "2" each have
			// their own prefix, so type "1" with an amount of 30 gives the second label followed
			// by 30. The three checks are separate ifs, but at most one can match. Any other type
			// leaves mFive's text unchanged.
			if (payRecordModel.getPaytype().equals("0"))
				mFive.setText("钱包支付：" + payRecordModel.getPaymoney());
			if (payRecordModel.getPaytype().equals("1"))
				mFive.setText("支付宝：" + payRecordModel.getPaymoney());
			if (payRecordModel.getPaytype().equals("2"))
				mFive.setText("微信支付：" + payRecordModel.getPaymoney());

		}
	}

}
