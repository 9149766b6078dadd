/*
 * Shows one purchase record as a focusable, clickable row. The constructor inflates the row, looks
 * up its labels and icon, and adds it on a selector background. The caller sets payRecordModel and
 * then calls initData. initData scales the content size and gives every label the same pixel text
 * size. It then fills in the order number, date, game icon and name, product, amount and
 * payment-method label.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayRecordModel;

@SuppressLint("NewApi")
public class PayResultBlock extends RelativeLayout{
	public View mView;
	private Context mContext;
	public PayRecordModel payRecordModel;
	private RelativeLayout mOnelayout;
	private RelativeLayout mContentLayout;
	private TextView mOrderid;
	private TextView mOrderDate;
	private ImageView mIcon;
	private TextView mAppName;
	private TextView mProductName;
	private TextView mPayMoney;
	private TextView mPayType;
	public PayResultBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.widget_pay_record_block,null);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mOrderid = (TextView) mView.findViewById(R.id.orderid);
		mOrderDate = (TextView) mView.findViewById(R.id.orderdate);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mAppName = (TextView) mView.findViewById(R.id.app_name);
		mProductName = (TextView) mView.findViewById(R.id.product_name);
		mPayMoney = (TextView) mView.findViewById(R.id.paymoney);
		mPayType = (TextView) mView.findViewById(R.id.paytype);
		this.setId(SDKHelper.generateViewId());
		this.setClickable(true);
		this.setFocusable(true);
		// The row itself takes focus, so the selector background is what shows its focused and
		// pressed states.
		this.setBackgroundResource(R.drawable.detail_button_selector);
		this.setFocusableInTouchMode(true);
		this.addView(mView);
	}
	public void initData(){
		initUiParams();
		initUiData();
	}
	
	
	private void initUiParams(){
		DensityUtil.setLocalPxSize(mContentLayout);
		// All six labels use the same explicit pixel size, TEXT_SIZE_36 times rateHeight. For
		// example, 36 at a rateHeight of 1.5 gives 54 px.
		mOrderid.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		mOrderDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		mProductName.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		mPayMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		mPayType.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
	}
	private void initUiData(){
		// Without a record, only sizing applies and the labels keep their layout text.
		if (payRecordModel!=null) {
			mOrderid.setText("订单号:"+payRecordModel.getPrno());
			mOrderDate.setText(payRecordModel.getRecorddate());
			ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mIcon, payRecordModel.getGameico(), true, false,null,null);
			mProductName.setText(payRecordModel.getProductname());
			mAppName.setText(payRecordModel.getGamename());
			mPayMoney.setText(payRecordModel.getPaymoney());
			// Payment codes "0", "1" and "2" each pick one of three labels, and any other code
			// leaves the label unchanged. getPaytype must be non-null, because equals is called on
			// it.
			if (payRecordModel.getPaytype().equals("0")) {
				mPayType.setText("钱包支付");
			}
			if (payRecordModel.getPaytype().equals("1")) {
				mPayType.setText("支付宝");
			}
			if (payRecordModel.getPaytype().equals("2")) {
				mPayType.setText("微信支付");
			}
		}
	}
}
