/*
 * Hosts a left menu fragment and a swappable content fragment under a top bar. When SCREEN_WIDTH
 * is still 0 it starts AppLoadActivity without history and exits instead of building the screen.
 * Otherwise it sizes both frames, sets up the fragments and shows the top bar. The content
 * fragment is remembered across recreation through onSaveInstanceState, and later content changes
 * go through switchConent.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.fragment.LeftFragment;
import com.norveren.tv.room.fragment.MyGameFragment;
import com.norveren.tv.room.view.TopBar;

public class UserCenterActivity extends BaseActivity {
	 private RelativeLayout mContentLayout,mLeftLayout;
	 /**
	  * Current content fragment, saved and restored under the key "mContent".
	  */
	 private Fragment mContent;
	 public LeftFragment mLeftMenu;
	 public View mCurrentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 if (SDKConstants.SCREEN_WIDTH==0) {
				Intent mIntent = new Intent(this, AppLoadActivity.class);
	            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY );
	            startActivity(mIntent);
	            MyApplication.getInstance().exit();
		}else{
			setContentView(R.layout.activity_center);
	        mContentLayout=(RelativeLayout) findViewById(R.id.content_frame);
	        mLeftLayout=(RelativeLayout) findViewById(R.id.menu_frame);
	        DensityUtil.setLocalPxSize(mContentLayout);
	        DensityUtil.setLocalPxSize(mLeftLayout);
	        
	        initSlidingMenu(savedInstanceState);
	        
	        initBroadcastReciver();

		 	initTopBar();

		}
	 }

	private void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mOneLayout.setVisibility(View.INVISIBLE);
		topBar.mTwoLayout.setVisibility(View.INVISIBLE);
		topBar.mTitle.setVisibility(View.INVISIBLE);
		// Gives the top bar the root view of this layout.
		topBar.mParentView = findViewById(R.id.main);
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores mContent from saved state when present, otherwise creates a MyGameFragment; only
	 * the left menu is placed into its frame here.
	 */
	private void initSlidingMenu(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (mContent == null){
			mContent = new MyGameFragment();
		}

		mLeftMenu=new LeftFragment();

		getSupportFragmentManager().beginTransaction()
		.replace(R.id.menu_frame, mLeftMenu).commit();


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 保存当前内容 Fragment
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mContent, when attached, under the key that initSlidingMenu reads back after a restart.
		if (mContent != null && mContent.isAdded()) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
	}
	
	//the meat of switching the above fragment
	public void switchConent(Fragment fragment,View v ) {
		// The new fragment's tag is the view's id as text. commitAllowingStateLoss lets the swap
		// happen even after state was saved, at the cost of that change not being kept in saved
		// state.
		mContent = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, fragment,""+v.getId())
				.commitAllowingStateLoss();
	}


}
