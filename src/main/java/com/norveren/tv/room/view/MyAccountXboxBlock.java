/*
 * Builds and drives one account tile from an inflated layout; the class is only a listener, not a
 * View, so the caller must attach mView itself. The caller sets mTeaAccount, postion and
 * accountXboxBlockListener, then calls initData, which first sizes and wires the views and then
 * fills in the account text and avatar. For a logged-in account that is not third-party, the
 * logout and modify buttons take clicks and focus; otherwise the content area itself is clickable.
 * Focus changes swap an overlay over the top area, and clicks go to the listener, the shared
 * Main.userAccount or a username popup.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.popupwindow.XboxUsernamePopWindow;

public class MyAccountXboxBlock implements View.OnClickListener,View.OnFocusChangeListener{
	private Context mContext;
	public View mView;
	public View mParentView;
	public TEAAccount mTeaAccount;
	public int postion;
	public AccountXboxBlockListener accountXboxBlockListener;
	public ImageView mIcon;
	public RelativeLayout mContentLayout;
	public TextViewWidget mTitle;
	public RelativeLayout mBlackLayout;
	public TextViewWidget mUserName;
	public RelativeLayout mLoginOutLayout;
	public RelativeLayout mModifyLayout;
	public TextViewWidget mUserid;
	public TextViewWidget mLoginOut;
	public TextViewWidget mModify;
	public RelativeLayout mTopLayout;
	public TextViewWidget mUserNameTop;
	public TextViewWidget mMoneyTitle;
	public TextViewWidget mMoney;
	public RelativeLayout mTopBgLayout;
	public MyAccountXboxBlock(Context context ,View parent) {
		super();
		this.mContext = context;
		this.mParentView = parent;
		// Inflated with no parent, so mView stays detached until the caller adds it to a
		// container.
		this.mView = LayoutInflater.from(context).inflate(R.layout.widget_xbox_my_account_block,null);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
		mTitle =  (TextViewWidget) mView.findViewById(R.id.title);
		mBlackLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.black_layout, mBlackLayout);
		mUserName = (TextViewWidget) DensityUtil.setView(mView, R.id.username, mUserName);
		mLoginOutLayout  = (RelativeLayout) DensityUtil.setView(mView, R.id.loginout_layout, mLoginOutLayout);
		mModifyLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.modify_layout, mModifyLayout);
		mUserid = (TextViewWidget) DensityUtil.setView(mView, R.id.userid, mUserid);
		mLoginOut = (TextViewWidget) DensityUtil.setView(mView, R.id.loginout, mLoginOut);
		mModify = (TextViewWidget) DensityUtil.setView(mView, R.id.modify, mModify);
		mTopLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.top_layout, mTopLayout);
		mUserNameTop = (TextViewWidget) DensityUtil.setView(mView, R.id.username_top, mUserNameTop);
		mMoneyTitle = (TextViewWidget) DensityUtil.setView(mView, R.id.money_title, mMoneyTitle);
		mMoney = (TextViewWidget) DensityUtil.setView(mView, R.id.money, mMoney);
		mTopBgLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.top_bg_layout, mTopBgLayout);
	}
	public void initData(){
		initUiParams();
		initUiData();
	}
	private void initUiParams(){
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mTitle);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mUserName, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mUserid, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mLoginOut, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mModify, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mUserNameTop, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMoneyTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mMoney, SDKConstants.TEXT_SIZE_24);
		// mTeaAccount must be set before initData. With no account, only the title is hidden and
		// no click or focus listener is attached here. getIsthirdlogin must be non-null, because
		// equals is called on it.
		if(mTeaAccount!=null){
			// 已登录的非第三方账号显示注销和修改按钮
			if (mTeaAccount.getIslogin()==TEAAccount.ACCOUNT_LOGIN && mTeaAccount.getIsthirdlogin().equals("0")) {
				mModifyLayout.setVisibility(View.VISIBLE);
				mModifyLayout.setOnFocusChangeListener(this);
				mLoginOutLayout.setVisibility(View.VISIBLE);
				mLoginOutLayout.setOnClickListener(this);
				mModifyLayout.setOnClickListener(this);
				mLoginOutLayout.setOnFocusChangeListener(this);
				// The content area gives up focus so that focus lands on the two buttons instead.
				mContentLayout.setFocusable(false);
			}else{
				// Clicks on the content area then reach onClick with the content_layout id, which
				// asks the listener to log in.
				mContentLayout.setOnClickListener(this);	
			}
		}else{
			mTitle.setVisibility(View.INVISIBLE);
		}
		
	}
	private void initUiData(){
		mLoginOut.setText("注销");
		mModify.setText("修改个人信息");
		if(mTeaAccount!=null){
			mUserNameTop.setText(mTeaAccount.getUsername());
			mMoneyTitle.setText("余额");
			mMoney.setText(mTeaAccount.getTeamoney()+"");
			// The avatar is requested only for a non-empty URL; otherwise mIcon keeps its layout
			// default.
			if(mTeaAccount.getUserhead()!=null&&!mTeaAccount.getUserhead().equals("")){
				ImageLoaderUtil.getInstance().downLoadImage(mContext, mIcon,mTeaAccount.getUserhead(),false, false,null,null);
			}
			mUserName.setText(mTeaAccount.getUsername());
			// These three checks run in order and do not exclude each other, so the last match
			// wins. For example, a phone login whose isthirdlogin is "1" ends up showing the
			// third-party label, not the phone one.
			if(mTeaAccount.getLogintype()==TEAAccount.ACCOUNT_LOGIN_PHONE){
				mUserid.setText("手机账号："+mTeaAccount.getUserid());
			}
			if(mTeaAccount.getLogintype()==TEAAccount.ACCOUNT_LOGIN_WEIXIN){
				mUserid.setText("微信账号");
			}
			if(mTeaAccount.getIsthirdlogin().equals("1")){
				mUserid.setText("第三方账号："+mTeaAccount.getUserid());
			}
		}
	}
	/**
	 * Both callbacks receive this block, so one listener can serve several tiles.
	 */
	public interface AccountXboxBlockListener{
		void loginOut(MyAccountXboxBlock myAccountXboxBlock);
		void login(MyAccountXboxBlock myAccountXboxBlock);
	}
	/**
	 * Replaces any click listener that initUiParams set, so calling this after initData moves
	 * content-area clicks away from onClick. A non-null listener also gets postion as the view's
	 * content description; position 3, for example, becomes "3" on the clicked view.
	 */
	public void initOnClickListener(View.OnClickListener onClickListener) {
		if (onClickListener!=null) {
			mContentLayout.setContentDescription(postion+"");
		}
		mContentLayout.setOnClickListener(onClickListener);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The id of v is overwritten below, so only the view that actually holds focus inside
		// mView decides what happens.
		int id = v.getId();
		if(hasFocus){
			View view = mView.findFocus();
			if (view==null) {
				return;
			}
			id = view.getId();
			// Focus on either button darkens the top background and shows the user panel and the
			// button labels in place of the black cover.
			if (id==R.id.modify_layout|| id ==R.id.loginout_layout) {
				mTopBgLayout.setBackgroundColor(Color.parseColor("#c0000000"));
				mBlackLayout.setVisibility(View.INVISIBLE);
				mLoginOutLayout.setVisibility(View.VISIBLE);
				mModify.setVisibility(View.VISIBLE);
				mLoginOut.setVisibility(View.VISIBLE);
				mTopLayout.setVisibility(View.VISIBLE);
			}
		}
		// The overlay is hidden only when findFocus finds no focused view anywhere inside mView.
		if(!hasFocus){
			View view = mView.findFocus();
			if (view==null) {
				mTopBgLayout.setBackgroundColor(Color.TRANSPARENT);
				mTopLayout.setVisibility(View.INVISIBLE);
				mBlackLayout.setVisibility(View.VISIBLE);
				mModify.setVisibility(View.INVISIBLE);
				mLoginOut.setVisibility(View.INVISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// No click does anything until accountXboxBlockListener is set.
		if (accountXboxBlockListener!=null) {
			
			if (id==R.id.loginout_layout) {
				// Logout acts on the shared Main.userAccount, not on mTeaAccount, and that account
				// must be non-null. It is saved as logged out before the global reference is
				// cleared, and the listener is called last, when Main.userAccount is already null.
				Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
				TeaSDK.localDB.saveTEAAccount(Main.userAccount);
				Main.userAccount = null;
				accountXboxBlockListener.loginOut(MyAccountXboxBlock.this);
			}
			else if(id==R.id.content_layout){
				accountXboxBlockListener.login(MyAccountXboxBlock.this);
			}else if (id==R.id.modify_layout) {
				// The popup is built on mParentView and shown centred over it; the 1 is passed to
				// it as is.
				XboxUsernamePopWindow usernamePopWindow = new XboxUsernamePopWindow(mContext, mParentView, 1);
				usernamePopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			}
		}
	}
}
