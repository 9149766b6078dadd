/*
 * Shows a full-screen deposit result. The caller sets mBResult and depositBlockModel and then
 * calls initData. initData fetches the user's account from the server, stores it in
 * Main.userAccount and the local DB, and fills in the result texts only after a status 0 reply.
 * The Sure button dismisses the window.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;
import com.norveren.tv.room.net.InfoAPIQueryUserTeaMoney;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

/**
 * 显示充值结果的弹出框
 * 
 * 
 */
public class PayResultPopUpWindow extends PopupWindow implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Context mContext;
	private View mView;
	private RelativeLayout mContentLayout;
	private ImageView mIcon;
	private ImageView mResultIcon;
	private TextView mPriceOne;
	private TextView mPriceTwo;
	private RelativeLayout mSureLayout;
	private TextView mSure;
	/**
	 * Picks the success or failure texts in initUiData; set it before initData.
	 */
	public boolean mBResult = false;
	private TextView mResult;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;
	private RelativeLayout mPromptLayout;
	/**
	 * Must be non-null when mBResult is true, because the amounts shown are read from it.
	 */
	public DepositBlockModel depositBlockModel;

	@SuppressWarnings("deprecation")
	public PayResultPopUpWindow(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_pay_result, null);
		mContentLayout = (RelativeLayout) mView
				.findViewById(R.id.content_layout);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mResultIcon = (ImageView) mView.findViewById(R.id.icon_flag);
		mPriceOne = (TextView) mView.findViewById(R.id.price_one);
		mPriceTwo = (TextView) mView.findViewById(R.id.price_two);
		mSureLayout = (RelativeLayout) mView.findViewById(R.id.sure_layout);
		mSure = (TextView) mView.findViewById(R.id.sure);
		mResult = (TextView) mView.findViewById(R.id.result);
		mOne = (TextView) mView.findViewById(R.id.prompt_one);
		mTwo = (TextView) mView.findViewById(R.id.prompt_two);
		mThree = (TextView) mView.findViewById(R.id.prompt_three);
		mFour = (TextView) mView.findViewById(R.id.prompt_four);
		mPromptLayout = (RelativeLayout) mView
				.findViewById(R.id.prompt_layout);
		initUiParams();
	}

	/**
	 * The texts stay empty until the account query returns status 0.
	 */
	public void initData() {
		initTeaAccount();
	}

	@SuppressWarnings("deprecation")
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxMargin(mResultIcon);
		DensityUtil.setLocalPxSize(mResultIcon);
		DensityUtil.setLocalPxMargin(mResult);
		DensityUtil.setLocalPxMargin(mPriceOne);
		DensityUtil.setLocalPxMargin(mPriceTwo);
		DensityUtil.setLocalPxMargin(mSureLayout);
		DensityUtil.setLocalPxSize(mSureLayout);
		DensityUtil.setLocalPxSize(mPromptLayout);
		DensityUtil.setLocalPxMargin(mPromptLayout);
		DensityUtil.setLocalPxMargin(mOne);
		DensityUtil.setLocalPxMargin(mTwo);
		DensityUtil.setLocalPxMargin(mThree);
		DensityUtil.setLocalPxMargin(mFour);
		DensityUtil.setLocalPxMargin(mPriceOne);
		DensityUtil.setLocalPxMargin(mPriceTwo);
		
		// Only the Sure layout gets a click listener; onClick dispatches on the view id.
		mSureLayout.setOnClickListener(this);

		
		// The result heading uses a fixed 60 scaled by rateHeight, larger than the 36 used for the
		// other texts.
		mResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60
				* SDKConstants.rateHeight);
		mPriceOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mPriceTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);

		mSure.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);

		mOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36
				* SDKConstants.rateHeight);
		mThree.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mFour.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	/**
	 * 初始化界面数据
	 */
	private void initUiData() {
		// The failure branch never sets mPriceOne, so it keeps whatever the layout gives it.
		if (mBResult) {
			mResult.setText("充值成功");
			mPriceOne.setText("充值金额:" + depositBlockModel.getPaymoney() + "T币");
			mPriceTwo.setText("赠送金额:" + depositBlockModel.getPresentmoney()
					+ "T币");
			mResultIcon.setImageResource(R.drawable.deposit_success);
		} else {
			mResult.setText("充值失败");
			mResultIcon.setImageResource(R.drawable.deposit_fail);
			mPriceTwo.setText("抱歉,请稍后再试一次吧!");
		}
		mSure.setText("确定");
		mOne.setText("返回");
		mTwo.setText("手柄");
		mThree.setText("返回");
		mFour.setText("遥控器");
	}

	/**
	 * Any non-zero status is ignored, which leaves the result texts unset.
	 */
	private void initTeaAccount() {
		TEAAccount teaAccount = Main.userAccount;
		InfoAPIQueryUserTeaMoney infoAPIQueryUserTeaMoney = new InfoAPIQueryUserTeaMoney(
				teaAccount);
		new CustomHttpResponseHandler(infoAPIQueryUserTeaMoney,
				new BasicResponse.APIFinishCallback() {

					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							InfoAPIQueryUserTeaMoney.InfoAPIQueryUserTeaMoneyResponse r = (InfoAPIQueryUserTeaMoney.InfoAPIQueryUserTeaMoneyResponse) response;
							// The refreshed account replaces the global one before it is saved
							// locally, so later readers of Main.userAccount see the new balance.
							Main.userAccount = r.mTeaAccount;
							TeaSDK.localDB.saveTEAAccount(r.mTeaAccount);
							initUiData();
							break;
						}
					}
				});

		CustomRestClient.execute(infoAPIQueryUserTeaMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Sure closes the window.
		case R.id.sure_layout:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

}
