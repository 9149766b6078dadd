/*
 * Shows the last step of the Xbox login as a full-screen popup with a transparent background, a
 * fixed prompt and two choices. The constructor inflates login_xbox_success, binds and sizes the
 * widgets, registers this object as the click listener of both choice layouts, sets up the window
 * and then fills in the text. Choosing the first layout only closes the popup. Choosing the second
 * shows XboxUsernamePopWindow centred on the same parent view and then closes this one.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

/**
 * 登陆最后一步
 */
public class XboxLoginSuccessPopUpWindow extends BasePopWindow implements
		View.OnClickListener {
	private View mView;
	/**
	 * Anchor view handed to the follow-up popup; showAtLocation is called on it, so it must still
	 * be attached to a window when the second choice is clicked.
	 */
	public View mParentView;
	private RelativeLayout mContentLayout;
	private TextView mTitle;
	private TextView mMessage;
	private LinearLayout mOpLayout;

	private TextView mOne;
	private TextView mTwo;

	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;

	public XboxLoginSuccessPopUpWindow(Context context, View parentView) {
		this.mParentView = parentView;
		// mContext is not declared in this class, so it comes from BasePopWindow; the follow-up
		// popup receives the same context.
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.login_xbox_success, null);
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.contentlayout, mContentLayout);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mMessage = (TextView) DensityUtil.setView(mView, R.id.message, mMessage);
		mOpLayout = (LinearLayout) DensityUtil
				.setView(mView, R.id.oplayout, mOpLayout);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout,
				mOneLayout);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_layout,
				mTwoLayout);

		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);

		mOneLayout.setOnClickListener(this);
		mTwoLayout.setOnClickListener(this);

		// Full-screen size, focus and a non-null (even fully transparent) background let this
		// popup take key input such as the back key instead of the screen behind it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Must run after the widgets are bound above; the texts are fixed and do not depend on any
		// account data.
		initData();
	}

	public void initData() {
		mTitle.setText("提示");
		mMessage.setText("您已登录成功，可\"返回账户界面\"或\"修改个人信息\"。");
		mOne.setText("返回账户界面");
		mTwo.setText("修改个人信息");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.one_layout) {
			this.dismiss();
		} else if (id == R.id.two_layout) {
			// The new popup is shown before this one is dismissed, so the screen never has neither
			// window; the 1 is passed through unchanged.
			XboxUsernamePopWindow mSelectPicPopupWindow = new XboxUsernamePopWindow(
					mContext, mParentView, 1);
			mSelectPicPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0,
					0);
			this.dismiss();
		}

	}

}
