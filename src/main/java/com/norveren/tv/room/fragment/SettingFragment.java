/*
 * Builds the settings page that sits inside UserCenterActivity: five tiles for help, notice,
 * version and about, laid out in two rows. The DensityUtil calls set the tiles' margins and sizes,
 * and focus links send left presses back to the activity's left-menu setting entry. Clicks are
 * routed by view id. onAttach must run before onCreateView because the focus links use the menu id
 * captured there, and onClick relies on the host activity stored at attach time.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AboutActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.activity.VersionActivity;
import com.norveren.tv.room.view.TextViewWidget;

public class SettingFragment extends Fragment implements android.view.View.OnClickListener {

	public RelativeLayout mContentLayout;
	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;
	
	public RelativeLayout mPhoneLayout;
	private ImageView mPhoneImage;
	private TextViewWidget mPhoneText;
	
	public RelativeLayout mJoyStickLayout;
	private ImageView mJoyStickImage;
	private TextViewWidget mJoyStickText;
	
	public RelativeLayout mNoticeLayout;
	private ImageView mNoticeImage;
	private TextViewWidget mNoticeText;
	
	public RelativeLayout mVersionLayout;
	private ImageView mVersionImage;
	private TextViewWidget mVersionText;
	
	public RelativeLayout mAboutLayout;
	private ImageView mAboutImage;
	private TextViewWidget mAboutText;
	
	private UserCenterActivity mActivity;
	/**
	 * View id of the left menu's setting entry, read once in onAttach; it is the target for left
	 * moves from the content area so the D-pad can return to the menu.
	 */
	private int mLeftFocusId;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserCenterActivity, or this cast throws, and its left menu must
		// already exist because its setting layout id is read right away.
		this.mActivity=(UserCenterActivity)activity;
		this.mLeftFocusId = mActivity.mLeftMenu.mSettingLayout.getId();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, null);
		mContentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
		
		mOneLayout = (RelativeLayout)view.findViewById(R.id.one_layout);
		
		mPhoneImage =(ImageView)view.findViewById(R.id.phone_image);
		mJoyStickImage = (ImageView)view.findViewById(R.id.joystick_image);
		mNoticeImage = (ImageView)view.findViewById(R.id.notice_image); 
		
		mPhoneText = (TextViewWidget)view.findViewById(R.id.phone_text);
		mJoyStickText = (TextViewWidget)view.findViewById(R.id.joystick_text);
		mNoticeText =(TextViewWidget)view.findViewById(R.id.notice_text);
		
		mTwoLayout =(RelativeLayout)view.findViewById(R.id.two_layout);
		
		mVersionImage = (ImageView)view.findViewById(R.id.version_image);
		mAboutImage = (ImageView)view.findViewById(R.id.about_image);
		mVersionText = (TextViewWidget)view.findViewById(R.id.version_text);
		mAboutText = (TextViewWidget)view.findViewById(R.id.about_text);
		
		mPhoneLayout =(RelativeLayout)view.findViewById(R.id.phone_layout);
		mJoyStickLayout =(RelativeLayout)view.findViewById(R.id.joystick_layout);
		mNoticeLayout =(RelativeLayout)view.findViewById(R.id.notice_layout);
		mVersionLayout =(RelativeLayout)view.findViewById(R.id.version_layout);
		mAboutLayout =(RelativeLayout)view.findViewById(R.id.about_layout);
		
		// Runs only after every view field above is looked up, since each init step dereferences
		// them.
		initData();
		return view;
	}

	/**
	 * Sizes and margins are set first, then the focus links, then the texts; the content is made
	 * visible only at the very end of this sequence.
	 */
	private void initData() {
		initUiParams();
		initFocus();
		initListener();
		initUiData();
	}
	
	private void initFocus() {
		// While this flag holds, the container takes focus itself and no tile inside it can take
		// focus; the tile links below only matter once descendants are allowed focus.
		mContentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		// Left from the container, the phone tile or the version tile goes to the menu; down
		// pointing at the view itself keeps focus from leaving the bottom of the page.
		mContentLayout.setNextFocusLeftId(mLeftFocusId);
		mContentLayout.setNextFocusDownId(mContentLayout.getId());
		mPhoneLayout.setNextFocusLeftId(mLeftFocusId);
		mAboutLayout.setNextFocusDownId(mAboutLayout.getId());
		mVersionLayout.setNextFocusLeftId(mLeftFocusId);
		mVersionLayout.setNextFocusDownId(mVersionLayout.getId());
		
		
		// Each top-row tile points up at itself, so pressing up leaves focus where it is.
		mPhoneLayout.setNextFocusUpId(mPhoneLayout.getId());
		mJoyStickLayout.setNextFocusUpId(mJoyStickLayout.getId());
		mNoticeLayout.setNextFocusUpId(mNoticeLayout.getId());
	}
	
	private void initUiParams() {
		// The outer layouts get only margins, while most tiles and their images get both margin
		// and size. Of the outer tile layouts, only the notice tile also gets a margin.
		DensityUtil.setLocalPxMargin(mContentLayout);
		
		DensityUtil.setLocalPxMargin(mOneLayout);
		
		DensityUtil.setLocalPxSize(mPhoneLayout);
		DensityUtil.setLocalPxMargin(mPhoneImage);
		DensityUtil.setLocalPxSize(mPhoneImage);
		DensityUtil.setLocalPxSize(mJoyStickLayout);
		DensityUtil.setLocalPxMargin(mJoyStickImage);
		DensityUtil.setLocalPxSize(mJoyStickImage);
		DensityUtil.setLocalPxMargin(mNoticeLayout);
		DensityUtil.setLocalPxSize(mNoticeLayout);
		DensityUtil.setLocalPxMargin(mNoticeImage);
		DensityUtil.setLocalPxSize(mNoticeImage);
		
		DensityUtil.setLocalPxSize(mVersionLayout);
		DensityUtil.setLocalPxMargin(mTwoLayout);
		DensityUtil.setLocalPxMargin(mVersionImage);
		DensityUtil.setLocalPxSize(mVersionImage);
		DensityUtil.setLocalPxSize(mAboutLayout);
		DensityUtil.setLocalPxMargin(mAboutImage);
		DensityUtil.setLocalPxSize(mAboutImage);
		
		
		
		
	// All five tiles share this fragment as their listener, so a new tile needs both a call here
	// and a matching id branch in onClick.
	mAboutLayout.setOnClickListener(this);
	mVersionLayout.setOnClickListener(this);
	mPhoneLayout.setOnClickListener(this);
	mJoyStickLayout.setOnClickListener(this);
	mNoticeLayout.setOnClickListener(this);
		
		
	}
	
	
	private void initUiData() {
		// The tile captions are fixed in code rather than taken from string resources.
		this.mPhoneText.setText("手机助手帮助");
		this.mJoyStickText.setText("手柄连接帮助");
		this.mNoticeText.setText("声明");
		this.mVersionText.setText("版本更新");
		this.mAboutText.setText("关于");
		mContentLayout.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The about and version tiles start their activities through the host. The phone, joystick
		// and notice tiles all show the same long toast, and any other id does nothing.
		if (R.id.about_layout == view.getId()) {
			Intent intent = new Intent(mActivity.getApplicationContext(), AboutActivity.class);
			mActivity.startActivity(intent); 
		}else if(R.id.version_layout == view.getId()) {
			Intent intent = new Intent(mActivity.getApplicationContext(), VersionActivity.class);
			mActivity.startActivity(intent);
		}else if(R.id.phone_layout == view.getId()){
			Toast.makeText(this.mActivity.getApplicationContext(), "敬请期待",Toast.LENGTH_LONG ).show();
		}else if(R.id.joystick_layout == view.getId()){
			Toast.makeText(this.mActivity.getApplicationContext(), "敬请期待",Toast.LENGTH_LONG).show();
		}else if (R.id.notice_layout == view.getId()) {
			Toast.makeText(mActivity.getApplicationContext(), "敬请期待",Toast.LENGTH_LONG).show();
		}
	}

	
	
}
