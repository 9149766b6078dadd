/*
 * Wraps an inflated payment-option layout that has an icon and a name, and gives it a generated
 * id. initData sizes the name text, and initOnClickLinster attaches a click handler.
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
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

@SuppressLint("NewApi")
public class PayCodeBlock extends RelativeLayout{
	public View mView;
	private Context mContext;
	public ImageView mIcon;
	public TextView mPayName;
	private RelativeLayout mLayout;
	public PayCodeBlock(Context context) {
		super(context);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.widget_paycode_block, null);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
		mPayName = (TextView) DensityUtil.setView(mView, R.id.pay_code_name,mPayName);
		mLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.layout, mLayout);
		this.setId(SDKHelper.generateViewId());
		this.addView(mView);
	}
	public void initData(){
		initUiParams();
		initUiData();
	}
	/**
	 * A null listener leaves any click listener that was already set.
	 */
	public void initOnClickLinster(OnClickListener l){
		if(l!=null){
			this.setOnClickListener(l);
		}
	}
	
	private void initUiParams(){
		// The second call sets an explicit pixel size after the first, so the name ends up at
		// TEXT_SIZE_36 scaled by rateHeight. For example, a size of 36 at a rateHeight of 1.5
		// gives 54 px.
		DensityUtil.setTextSize(mPayName, SDKConstants.TEXT_SIZE_24);
		mPayName.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
	}
	private void initUiData(){
	
	}
}
