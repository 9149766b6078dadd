/*
 * Shows the wallet as a full-screen popup: the logged-in user's balance and coupon count on the
 * left and a grid of entries on the right. The constructor installs a static payment listener,
 * inflates window_xbox_pay_main, binds and sizes the widgets, sets up the window and fills the
 * labels from Main.userAccount. Clicking an entry opens the matching top-up, record or coupon
 * popup centred on the same parent view, on top of this one. When paySuccess is called on the
 * listener, the labels are reloaded so the balance follows the current account.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;

public class XboxPayMainPopWindow extends PopupWindow implements View.OnClickListener {
	private static final String TAG = "XboxPayMainPopWindow";

	private View mView;
	public View mParentView;
	private LinearLayout mContentLayout;
	private ImageView mIcon;
	private TextView mTitle;
	private LinearLayout mLeftLayout;
	private RelativeLayout mMoneyLayout;
	private TextView mMoneyTilte;
	private TextView mMoney;
	private RelativeLayout mCouponLayout;
	private TextView mCouponTilte;
	private TextView mCoupon;
	private LinearLayout mRightLayout;
	private LinearLayout mTopLayout;
	private LinearLayout mBottomLayout;
	private RelativeLayout mOneLayout;
	private ImageView mOneImage;
	private TextView mOne;
	private RelativeLayout mTwoLayout;
	private ImageView mTwoImage;
	private TextView mTwo;
	private RelativeLayout mThreeLayout;
	private ImageView mThreeImage;
	private TextView mThree;
	private RelativeLayout mFourLayout;
	private ImageView mFourImage;
	private TextView mFour;
	private RelativeLayout mFiveLayout;
	private ImageView mFiveImage;
	private TextView mFive;

	private Context mContext;
	/**
	 * Static, so it holds the wallet window constructed last; calling paySuccess refreshes that
	 * instance, not earlier ones still on screen.
	 */
	public static XboxPayTwoPopWindow.PayResultListener payResultListener;

	public XboxPayMainPopWindow(Context context, View parentView) {
		this.mContext = context;
		this.mParentView = parentView;
		// Assigned before the widgets are bound, so paySuccess must not be called until the
		// constructor returns, or initUiData would reach unbound views.
		payResultListener = new XboxPayTwoPopWindow.PayResultListener() {
			
			@Override
			public void paySuccess() {
				initUiData();
			}
		};

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_pay_main, null);
		mContentLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mLeftLayout = (LinearLayout) DensityUtil.setView(mView, R.id.left_layout,
				mLeftLayout);
		mMoneyLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.money_layout, mMoneyLayout);
		mMoneyTilte = (TextView) DensityUtil.setView(mView, R.id.money_title,
				mMoneyTilte);
		mMoney = (TextView) DensityUtil.setView(mView, R.id.money, mMoney);
		mCouponLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.coupon_layout, mMoneyLayout);
		mCouponTilte = (TextView) DensityUtil.setView(mView, R.id.coupon_title,
				mMoneyTilte);
		mCoupon = (TextView) DensityUtil.setView(mView, R.id.coupon, mMoney);
		mRightLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.right_layout, mRightLayout);
		mTopLayout = (LinearLayout) DensityUtil.setView(mView, R.id.top_layout,
				mTopLayout);
		mBottomLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.bottom_layout, mBottomLayout);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.one_layout, mOneLayout);
		mOneImage = (ImageView) DensityUtil
				.setView(mView, R.id.oneimage, mOneImage);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.two_layout, mTwoLayout);
		mTwoImage = (ImageView) DensityUtil
				.setView(mView, R.id.twoimage, mTwoImage);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mThreeLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.three_layout, mThreeLayout);
		mThreeImage = (ImageView) DensityUtil
				.setView(mView, R.id.threeimage, mThreeImage);
		mThree = (TextView) DensityUtil.setView(mView, R.id.three, mThree);
		mFourLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.four_layout, mFourLayout);
		mFourImage = (ImageView) DensityUtil
				.setView(mView, R.id.fourimage, mFourImage);
		mFour = (TextView) DensityUtil.setView(mView, R.id.four, mFour);
		mFiveLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.five_layout, mFiveLayout);
		mFiveImage = (ImageView) DensityUtil
				.setView(mView, R.id.fiveimage, mFourImage);
		mFive = (TextView) DensityUtil.setView(mView, R.id.five, mFive);
		// Sizes, listeners and window settings come first, then initUiData fills the texts.
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mMoneyTilte, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMoney, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mFour, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mFive, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mCouponTilte, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mCoupon, SDKConstants.TEXT_SIZE_24);
		
		// Only these four layouts get this listener, and onClick has one branch for each of them.
		mOneLayout.setOnClickListener(this);
		mThreeLayout.setOnClickListener(this);
		mFiveLayout.setOnClickListener(this);
		mFourLayout.setOnClickListener(this);

		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置弹出窗体的View
		this.setContentView(mView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	private void initUiData() {
		mTitle.setText("钱包");
		// Without a logged-in account only the title is set; every other label keeps the text from
		// the layout.
		if (Main.userAccount != null) {
			mMoneyTilte.setText("余额");
			// The number becomes text through string concatenation, so a balance of 25 shows as
			// "25". Values are read at call time, so a refresh after payment shows the account's
			// current numbers.
			mMoney.setText(Main.userAccount.getTeamoney()+"");
			mCouponTilte.setText("代金券");
			mCoupon.setText(Main.userAccount.getCouponnum()+"");
			mOne.setText("钱包充值");
			mTwo.setText("卡密充值");
			mThree.setText("充值记录");
			mFour.setText("代金券");
			mFive.setText("消费记录");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each click builds a new popup. This window is not dismissed and stays shown beneath the
		// new one.
		if (id == R.id.one_layout) {
			XboxPayOnePopWindow mSelectPicPopupWindow = new XboxPayOnePopWindow(
					mContext, mParentView);
			mSelectPicPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0,
					0);
		} else if (id == R.id.three_layout) {
			PayRecordListXboxPopUpWindow payRecordListPopUpWindow = new PayRecordListXboxPopUpWindow(
					mContext, mParentView);
			payRecordListPopUpWindow.showAtLocation(mParentView, Gravity.CENTER,
					0, 0);
		} else if (id == R.id.five_layout) {
			XboxConsumeRecordListPopUpWindow consumeRecordListPopUpWindow = new XboxConsumeRecordListPopUpWindow(
					mContext, mParentView);
			consumeRecordListPopUpWindow.showAtLocation(mParentView,
					Gravity.CENTER, 0, 0);
		} else if (id == R.id.four_layout) {
			XboxCouponListPopUpWindow xboxCouponListPopUpWindow = new XboxCouponListPopUpWindow(
					mContext, mParentView);
			xboxCouponListPopUpWindow.showAtLocation(mParentView,
					Gravity.CENTER, 0, 0);
		}

	}

}
