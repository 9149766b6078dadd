/*
 * Lays out one deposit record from an inflated layout. The constructor looks up the date, order,
 * type and amount labels. initData then sizes their text and fills them from deposiRecordModel,
 * which the caller must set first.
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
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DeposiRecordModel;

@SuppressLint("NewApi")
public class PayXboxResultBlock extends RelativeLayout{
	public View mView;
	private Context mContext;
	public DeposiRecordModel deposiRecordModel;
	private RelativeLayout mContentLayout;
	private ImageView mIcon;
	private RelativeLayout mImageLayout;
	private LinearLayout mMessageLayout;
	private TextView mDate;
	private TextView mOrderid;
	private TextView mType;
	private TextView mCount;
	public PayXboxResultBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.widget_xbox_pay_record_block,null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.image, mIcon);
		mImageLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.image_layout, mImageLayout);
		mMessageLayout = (LinearLayout) DensityUtil.setView(mView, R.id.message_layout, mMessageLayout);
		mDate = (TextView) DensityUtil.setView(mView, R.id.date, mDate);
		mOrderid = (TextView) DensityUtil.setView(mView, R.id.orderid, mOrderid);
		mType = (TextView) DensityUtil.setView(mView, R.id.paytype, mType);
		mCount = (TextView) DensityUtil.setView(mView, R.id.count, mCount);
	}
	
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	
	private void initUiParams(){
		// Each label goes through DensityUtil with the same TEXT_SIZE_24 base size.
		DensityUtil.setTextSize(mDate, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mOrderid, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mType, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mCount, SDKConstants.TEXT_SIZE_24);
	}
	private void initUiData(){
		// With no record, the labels keep their layout text. The type label is fixed text and is
		// not read from the record. The amount is wrapped in a prefix and a currency suffix, so a
		// paymoney of 30 shows as the prefix, then 30, then the suffix.
		if (deposiRecordModel!=null) {
			mDate.setText(deposiRecordModel.getRecorddate());
			mOrderid.setText("订单号："+deposiRecordModel.getTrno());
			mType.setText("类型：在线充值");
			mCount.setText("金额："+deposiRecordModel.getPaymoney()+"元");
		}
	}
}
