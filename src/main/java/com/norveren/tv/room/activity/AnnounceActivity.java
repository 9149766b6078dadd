/*
 * Shows a fixed disclaimer screen with the same layout, scaling and top-bar setup as the About
 * screen, but built on BaseActivity. A click on the cancel layout goes back.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.TopBar;

public class AnnounceActivity extends BaseActivity implements View.OnClickListener {
	   private RelativeLayout mContentLayout;
	    private RelativeLayout mMessageLayout;
	    private TextView mOne;
	    private TextView mTwo;
	    private TextView mTitle;
		private RelativeLayout mCancelLayout;
		private TextView mCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce);
		mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
		mMessageLayout = (RelativeLayout) DensityUtil.setView(this, R.id.message_layout, mMessageLayout);
		mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
		mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
		mCancelLayout = (RelativeLayout) DensityUtil.setView(this, R.id.cancel_layout, mCancelLayout);
		mCancel = (TextView) DensityUtil.setView(this, R.id.cancel, mCancel);
		// Text sizes come from the shared SDK constants, so they follow the same scaling as the
		// other screens.
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
		initTopBar();
		mCancelLayout.setOnClickListener(this);
		mTitle.setText("声明");
		mCancel.setText("返回");
		// The disclaimer is made by joining four string parts. The leading spaces indent the first
		// line when it is shown in mOne.
		String info="         游戏茶餐厅作为一个电视游戏平台，通过收录各游戏厂商和独立开发者发行的电视游戏，为用户提供相关的服务。其所收录、提供的游戏并不代表游戏茶餐厅自身的观点或立场， 对任何人从游戏茶餐厅获取的任何游戏，游戏茶餐厅不保证其正确性和可靠性。游戏茶餐厅尊重一切知识产权， "+
				"所收录的内容均来自合作伙伴及个人，游戏茶餐厅不保证第三方厂商或个人提供的内容全部符合版权规定。任何网站、单位或个人如认为游戏茶餐厅所收录的内容侵犯其合法权益，"+
				"请及时与我们取得联系。任何网站、单位或个人如认为游戏茶餐厅提供的相关内容涉嫌侵犯其合法权益、应及时向游戏茶餐厅提出书面权利通知，并提供身份证明、版权证明及详细侵权情况证明。"+
				"游戏茶餐厅在收到上述法律文件后，将会依法尽快移除相关内容。";
		mOne.setText(info);
	}

	/**
	 * Hides the top bar's phone, inner layouts and title, then shows the bar with scaled margins.
	 */
	private void initTopBar() {
		TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
		mTopBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
		mTopBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(mTopBar);
		mTopBar.setVisibility(View.VISIBLE);
	}



	@Override
	public void onClick(View v) {
		onBackPressed();
	}

}
