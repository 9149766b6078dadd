/*
 * Shows a full-screen account chooser that lists the current login and the locally stored
 * accounts, and opens the register, login, WeChat, QQ or add-account popups from its buttons. The
 * constructor publishes a static listener that later popups read, so that when they report a login
 * the top bar is refreshed and this window's list is rebuilt. initUiData reads Main.userAccount
 * and the local account table each time it runs and rebuilds the block list from nothing, so it
 * can be called again after any change in login state. Each account block calls back into login or
 * loginOut, which reopen the matching login popup or rebuild the list.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.MyAccountXboxBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.List;

public class XboxLoginPopUpWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,MyAccountXboxBlock.AccountXboxBlockListener {

	private Context mContext;
	public View mParentView;
	private View mView;
	private LinearLayout mContentLayout;
	private TextView mTitle;
	private LinearLayout mDataContent;
	private LinearLayout mNoLoginLayout;
	private LinearLayout mOpLoginLayout;
	private RelativeLayout mRegisterLayout;
	private RelativeLayout mLoginLayout;
	private RelativeLayout mWeixinLayout;
	private RelativeLayout mQQLayout;
	private RelativeLayout mAddLayout;
	private RelativeLayout mCloseLayout;
	private TextView mRegister;
	private TextView mLogin;
	private TextView mWeixin;
	private TextView mQQ;
	private TextView mAdd;
	private TextView mClose;
	private List<TEAAccount> mAccountDatas;
	private TEAAccount mTeaAccount;
	private XboxRegisterPopWindow xboxRegisterPopWindow;
	/**
	 * Static so that popups created later, such as XboxLoginQQPopWindow, can fetch it without a
	 * reference to this window; each new instance overwrites it, so only the most recently built
	 * window and its top bar receive login events.
	 */
	public static XboxRegisterNextPopWindow.XboxRegisterNextPopWindowListener registerNextPopWindowListener;
	
	/**
	 * Order matters: initUiParams registers click handlers and sets the content view, then
	 * initUiData fills the list and requests focus on a button that must already be in the popup's
	 * view.
	 */
	public XboxLoginPopUpWindow(Context context,final View parentView,final TopBar topBar) {
		mContext = context;
		mTeaAccount = Main.userAccount;
		mParentView = parentView;
		// userLogin rebuilds the list because a new account has become current; loginOut only
		// refreshes the top bar, because its caller in this class has already rebuilt the list
		// before calling it.
		registerNextPopWindowListener = new XboxRegisterNextPopWindow.XboxRegisterNextPopWindowListener() {
		    public void userLogin() {
			if (topBar != null)
			    topBar.notifyData();
			initUiData();
	 	    }

	 	    public void loginOut() {
			if (topBar != null)
			    topBar.notifyData();
	 	    }
	 	};
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_login, null);
		
		mContentLayout = (LinearLayout)mView.findViewById(R.id.content_layout);
		mTitle = (TextView)mView.findViewById(R.id.title);
		mDataContent = (LinearLayout)mView.findViewById(R.id.data_content);
		mNoLoginLayout = (LinearLayout)mView.findViewById(R.id.op_nologin_layout);
		mOpLoginLayout = (LinearLayout)mView.findViewById(R.id.op_login_layout);
		// DensityUtil.setView returns a view looked up from mView by id, cast here to the layout
		// type used in the layout file.
		mRegisterLayout = (RelativeLayout)DensityUtil.setView(mView,R.id.register_layout,mRegisterLayout);
		mLoginLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.login_layout,mLoginLayout);
		mWeixinLayout = (RelativeLayout)DensityUtil.setView(mView, R.id.weixin_layout, mWeixinLayout);
		mQQLayout = (RelativeLayout)DensityUtil.setView(mView,R.id.qq_layout, mQQLayout);
		mAddLayout = (RelativeLayout)DensityUtil.setView(mView, R.id.add_layout, mQQLayout);
		mCloseLayout = (RelativeLayout)DensityUtil.setView(mView, R.id.close_layout, mQQLayout);
		mRegister = (TextView)DensityUtil.setView(mView, R.id.register, mRegister);
		mLogin = (TextView)DensityUtil.setView(mView, R.id.login, mLogin);
		mWeixin = (TextView)DensityUtil.setView(mView, R.id.weixin, mWeixin);
		mQQ = (TextView)DensityUtil.setView(mView, R.id.qq, mQQ);
		mAdd = (TextView)DensityUtil.setView(mView,  R.id.add, mAdd);
		mClose = (TextView)DensityUtil.setView(mView, R.id.close, mClose);
		initUiParams();
		initUiData();
	}
	
	/**
	 * Scales sizes, margins and text through DensityUtil, routes all six button clicks to onClick,
	 * and makes the popup fill the screen and take focus so remote-control keys reach its buttons.
	 */
	private void initUiParams() {
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxPaddingMargin(mContentLayout);
		DensityUtil.setLocalPxMargin(mTitle);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setLocalPxMargin(mDataContent);
		DensityUtil.setLocalPxMargin(mNoLoginLayout);
		DensityUtil.setLocalPxMargin(mOpLoginLayout);
		DensityUtil.setTextSize(mRegister, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mLogin, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mWeixin, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mQQ, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mAdd, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mClose, SDKConstants.TEXT_SIZE_24);
		
		mRegisterLayout.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mAddLayout.setOnClickListener(this);
		mWeixinLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mCloseLayout.setOnClickListener(this);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A fully transparent background (alpha 0), so only the inflated layout's own drawing is
		// visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Exactly one of the two button rows is shown: the logged-out row (register, login, WeChat,
	 * QQ) or the logged-in row (add, close).
	 */
	private void  initUiData() {
		
		if (Main.userAccount == null){
		    mNoLoginLayout.setVisibility(View.VISIBLE);
		    mOpLoginLayout.setVisibility(View.GONE);
		}
		else {
		    mOpLoginLayout.setVisibility(View.VISIBLE);
		    mNoLoginLayout.setVisibility(View.GONE);
		}
		// Clearing first lets this method run again after any login change without leaving
		// duplicate blocks behind.
		mDataContent.removeAllViews();
		mTitle.setText("账号");
		mRegister.setText("注册");
		mLogin.setText("登录");
		mWeixin.setText("微信登录");
		mQQ.setText("QQ登录");
		mAdd.setText("添加账号");
		mClose.setText("关闭");
		// The current account, if any, always comes first, with the logged-in title and a
		// full-opacity icon.
		if(Main.userAccount!=null) {
			MyAccountXboxBlock myAccountXboxBlock = new MyAccountXboxBlock(mContext,mParentView);
			myAccountXboxBlock.mTeaAccount = Main.userAccount;
			myAccountXboxBlock.accountXboxBlockListener = this;
			myAccountXboxBlock.mTitle.setText("已登录");
			myAccountXboxBlock.mTitle.setVisibility(View.VISIBLE);
			myAccountXboxBlock.initData();
			mDataContent.addView(myAccountXboxBlock.mView);
		}
		// Only accounts the local database returns for status 0 are listed; a null or empty result
		// skips the loop.
		mAccountDatas = TeaSDK.localDB.queryTeaAccountByStatus(0);
		if(mAccountDatas!=null && mAccountDatas.size()>0) {
			for(int i = 0; i < mAccountDatas.size(); i++) {
				// Example with no current login and three stored accounts: i=0 gets the
				// recent-account title and default margin, i=1 gets the other-accounts title and a
				// left margin of rateWidth*40, i=2 gets rateWidth*8. Stored accounts always have
				// their icon dimmed to alpha 0.5.
				if(Main.userAccount == null) {
			
					if(i == 0) {
						TEAAccount temp = mAccountDatas.get(i);
						MyAccountXboxBlock myAccountXboxBlock = new MyAccountXboxBlock(mContext,mParentView);
						myAccountXboxBlock.mTeaAccount = temp;
						myAccountXboxBlock.accountXboxBlockListener = this;
						myAccountXboxBlock.initData();
						myAccountXboxBlock.mTitle.setText("最近登录账号");
						myAccountXboxBlock.mIcon.setAlpha(0.5f);
						mDataContent.addView(myAccountXboxBlock.mView);
					}
					else {
						TEAAccount temp = mAccountDatas.get(i);
						MyAccountXboxBlock myAccountXboxBlock = new MyAccountXboxBlock(mContext,mParentView);
						myAccountXboxBlock.mTeaAccount = temp;
						myAccountXboxBlock.accountXboxBlockListener = this;
						myAccountXboxBlock.initData();
						myAccountXboxBlock.mIcon.setAlpha(0.5f);
						
						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						if(i == 1) {
							myAccountXboxBlock.mTitle.setText("其他");
							mParams.leftMargin = (int) (SDKConstants.rateWidth*40);
						}
						else {
							mParams.leftMargin = (int)(SDKConstants.rateWidth*8);
						}
						mDataContent.addView(myAccountXboxBlock.mView,mParams);
					}
				}
				// With a current login the first block is already the logged-in one, so the
				// other-accounts title and the wider rateWidth*40 margin move to i=0.
				if(Main.userAccount != null) {
				    TEAAccount temp = mAccountDatas.get(i);
				    MyAccountXboxBlock myAccountXboxBlock = new MyAccountXboxBlock(
				    mContext, mParentView);
				    myAccountXboxBlock.mTeaAccount = temp;
				    myAccountXboxBlock.accountXboxBlockListener = this;
				    myAccountXboxBlock.initData();
				    myAccountXboxBlock.mIcon.setAlpha(0.5f);

				    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				    if(i == 0) {
					myAccountXboxBlock.mTitle.setText("其他");
					mParams.leftMargin = (int) (SDKConstants.rateWidth*40);
				    }
				    else {
					mParams.leftMargin = (int)(SDKConstants.rateWidth*8);
				    }
				    mDataContent.addView(myAccountXboxBlock.mView,mParams);
			    	 }
			
			}
		}
		
		// With no current login and no stored accounts a single empty block is shown as a
		// placeholder; its inner layout is made non-focusable so focus goes to the buttons
		// instead.
		if(Main.userAccount == null && (mAccountDatas == null || mAccountDatas.size()==0)) {
			MyAccountXboxBlock myAccountXboxBlock = new MyAccountXboxBlock(mContext,mParentView);
			myAccountXboxBlock.mBlackLayout.setVisibility(View.INVISIBLE);
			myAccountXboxBlock.mTeaAccount = null;
			myAccountXboxBlock.mContentLayout.setFocusable(false);
			myAccountXboxBlock.initData();
			mDataContent.addView(myAccountXboxBlock.mView);
		}
		// Initial focus lands on the first button of whichever row was made visible above.
		if(Main.userAccount == null) {
			mRegisterLayout.requestFocus();
		}
		else {
			mAddLayout.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_layout:
			xboxRegisterPopWindow = new XboxRegisterPopWindow(mContext, mParentView);
			xboxRegisterPopWindow.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case R.id.add_layout:
			XboxAddPopWindow add = new XboxAddPopWindow(mContext,mParentView,null);
			add.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case R.id.login_layout:
			XboxAddPopWindow login = new XboxAddPopWindow(mContext,mParentView,null);
			login.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case R.id.weixin_layout:
			XboxLoginWeiXinPopWindow weixin = new XboxLoginWeiXinPopWindow(mContext,mParentView);
			weixin.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case R.id.qq_layout:
			XboxLoginQQPopWindow qq = new XboxLoginQQPopWindow(mContext,mParentView);
			qq.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case R.id.close_layout:
			// The close button is the only path shown that dismisses this window from within it.
			dismiss();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * Called by a block after it logs out: rebuild the list, put focus on register, then let the
	 * static listener refresh the top bar.
	 */
	@Override
	public void loginOut(MyAccountXboxBlock mAccountXboxBlock) {
		mDataContent.removeAllViews();
		initUiData();
		mRegisterLayout.requestFocus();
		registerNextPopWindowListener.loginOut();
	}

	@Override
	public void login(MyAccountXboxBlock mAccountXboxBlock) {
		int loginType = mAccountXboxBlock.mTeaAccount.getLogintype();
		switch (loginType) {
		case TEAAccount.ACCOUNT_LOGIN_PHONE:
			XboxAddPopWindow add = new XboxAddPopWindow(mContext,mParentView,mAccountXboxBlock.mTeaAccount);
			add.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
				break;
		case TEAAccount.ACCOUNT_LOGIN_WEIXIN:
			XboxLoginWeiXinPopWindow weixin = new XboxLoginWeiXinPopWindow(mContext,mParentView);
			weixin.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
			break;
		case TEAAccount.ACCOUNT_LOGIN_QQ:
			XboxLoginQQPopWindow qq = new XboxLoginQQPopWindow(mContext,mParentView);
			qq.showAtLocation(mParentView,Gravity.CENTER, 0, 0);
		default:
			break;
		}
	}

}
