/*
 * Builds a focusable, clickable tile that shows one deposit option, using a RelativeLayout that
 * wraps an inflated layout. Callers set depositBlockModel and mColor and then call initData(),
 * which scales the views and fills in the colour, the option id and the name.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;

@SuppressLint("NewApi") public class DepositBlock extends RelativeLayout {
	private Context mContext;
	public View mView;// 当前View对象
	/**
	 * A colour string for the option's background strip; Color.parseColor must accept it whenever
	 * depositBlockModel is set.
	 */
	public String mColor;
	public DepositBlockModel depositBlockModel;// 数据

	private RelativeLayout mContentLayout;// 内容布局xml
	private RelativeLayout mOneLayout;
	private TextViewWidget mOne;

	public DepositBlock(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_deposit_block, null);

		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);

		mOneLayout = (RelativeLayout) mView.findViewById(R.id.one_layout);

		mOne = (TextViewWidget) mView.findViewById(R.id.one);

		// The block itself takes focus and clicks, not the inflated child, so the selector
		// background shows its focus state on the whole tile.
		this.setId(SDKHelper.generateViewId());
		this.setClickable(true);// 可点击
		this.setFocusable(true);// 可以获得焦点
		this.setBackgroundResource(R.drawable.detail_button_selector);
		this.setFocusableInTouchMode(true);// 设置为触摸模式
		addView(mView);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param onClickListener
	 */
	public void initOnClickListerer(OnClickListener onClickListener) {
		// A null listener is ignored and any earlier one stays.
		if (onClickListener != null) {
			this.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 填充数据
	 * 
	 */
	public void initData() {
		initUiParams();// 初始化布局参数
		initUiData();// 初始化布局数据
	}

	/** 初始化布局参数 */
	public void initUiParams() {

		DensityUtil.setLocalPxSize(mContentLayout);

		// The size is in raw pixels scaled by screen height, for example 40 × 1.5 = 60 px when
		// rateHeight is 1.5.
		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				40 * SDKConstants.rateHeight);
	}

	public void initUiData() {
		if (depositBlockModel != null) {
			// parseColor throws IllegalArgumentException on a string it cannot read, so mColor
			// must hold a valid colour before this runs.
			mOneLayout.setBackgroundColor(Color.parseColor(mColor));

			// The option id is stored on the content layout so a click handler can read it from
			// the view.
			mContentLayout.setContentDescription(depositBlockModel.getPsid());

			mOne.setText(depositBlockModel.getPsname());
		}
	}

}
