/*
 * Account page fragment for UserCenterActivity, switching between two views on whether
 * Main.userAccount is null. Logged out, it shows a horizontal row of blocks: a register/login
 * entry followed by the locally stored accounts with status 0. Clicking a block opens the shared
 * LoginPopUpWindow, prefilled with the stored account's userid when one is chosen. Logged in, it
 * shows the account details with pay-record and exit buttons. Login success, exit and a successful
 * balance query all end in initUiData, which re-renders from Main.userAccount.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.PayRecordListActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.net.InfoAPIQueryUserTeaMoney;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.LoginPopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.MyAccountBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能说明：帐号信息Fragment（已登录/未登录）
 */
public class AccountFragment extends Fragment implements View.OnClickListener, LoginPopUpWindow.LoginPopListener {

	/**
	 * The cast throws ClassCastException if the host is any other activity; onCreate relies on
	 * this field being set here first.
	 */
	private UserCenterActivity mActivity;

	private HorizontalScrollView scrollView;
	public LinearLayout mLoginAccountLayout;
	/**
	 * Id of the left menu's account entry, used as the D-pad left target from the first block and
	 * from the pay-record button.
	 */
	private int mLeftFocusId;
	public RelativeLayout mMyAccountLayout;
	private RelativeLayout mMessageLayout;
	private TextView mPhoneTitle;
	private TextView mPhone;
	private TextView mUsernameTitle;
	private TextView mUsername;
	private TextView mAccountTitle;
	private TextView mAccount;
	private TextView mTbTitle;
	private TextView mTb;
	public RelativeLayout mOpLayout;
	private TextView mOp;
	public RelativeLayout mOpQueryPayLayout;
	public RelativeLayout mOpExitLayout;
	private TextView mPayRecord;

	/**
	 * Index i matches the i-th block in mLoginAccountLayout, and changeAccountListener relies on
	 * that when it reads a position back.
	 */
	private List<TEAAccount> datas;
	private LoginPopUpWindow loginPopUpWindow;
	private ProgressDialog mProgressdialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserCenterActivity) activity;
		mLeftFocusId = mActivity.mLeftMenu.mAccountLayout.getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datas = new ArrayList<TEAAccount>();
		mProgressdialog = new ProgressDialog(mActivity);
		mProgressdialog.setMessage("请稍后...");
		// The popup is built with the application context and shares this fragment's progress
		// dialog.
		loginPopUpWindow = new LoginPopUpWindow(mActivity.getApplicationContext(), this);
		loginPopUpWindow.mProgressdialog = mProgressdialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account, null);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.scroll);
		mLoginAccountLayout = (LinearLayout) view.findViewById(R.id.login_account_layout);
		mLoginAccountLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mMyAccountLayout = (RelativeLayout) view.findViewById(R.id.myaccount_layout);
		mMyAccountLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mMessageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
		mPhoneTitle = (TextView) view.findViewById(R.id.phone_title);
		mPhone = (TextView) view.findViewById(R.id.phone);
		mUsernameTitle = (TextView) view.findViewById(R.id.username_title);
		mUsername = (TextView) view.findViewById(R.id.username);
		mAccountTitle = (TextView) view.findViewById(R.id.account_title);
		mAccount = (TextView) view.findViewById(R.id.account);
		mTbTitle = (TextView) view.findViewById(R.id.tb_title);
		mTb = (TextView) view.findViewById(R.id.tb);

		mOpLayout = (RelativeLayout) view.findViewById(R.id.op_layout);
		mOp = (TextView) view.findViewById(R.id.op);
		mOpQueryPayLayout = (RelativeLayout) view.findViewById(R.id.query_payrecord_layout);
		mOpExitLayout = (RelativeLayout) view.findViewById(R.id.exit_layout);
		mPayRecord = (TextView) view.findViewById(R.id.payrecord);

		// Sizes and focus links are set before initUiData so its requestFocus calls land on
		// configured views.
		initUiParams();
		initUiData();
		return view;
	}

	private void initUiParams() {
		DensityUtil.setLocalPxMargin(scrollView);
		DensityUtil.setLocalPxMargin(mLoginAccountLayout);
		DensityUtil.setLocalPxMargin(mMyAccountLayout);

		DensityUtil.setLocalPxSize(mMessageLayout);
		DensityUtil.setLocalPxMargin(mMessageLayout);
		DensityUtil.setLocalPxMargin(mPhoneTitle);
		DensityUtil.setLocalPxMargin(mPhone);
		DensityUtil.setLocalPxMargin(mUsernameTitle);
		DensityUtil.setLocalPxMargin(mUsername);
		DensityUtil.setLocalPxMargin(mAccountTitle);
		DensityUtil.setLocalPxMargin(mAccount);
		DensityUtil.setLocalPxMargin(mTbTitle);
		DensityUtil.setLocalPxMargin(mTb);

		DensityUtil.setLocalPxSize(mOpLayout);
		DensityUtil.setLocalPxMargin(mOpLayout);
		DensityUtil.setLocalPxSize(mOpQueryPayLayout);
		DensityUtil.setLocalPxMargin(mOpQueryPayLayout);
		DensityUtil.setLocalPxSize(mOpExitLayout);
		DensityUtil.setLocalPxMargin(mOpExitLayout);
		// Up and down point back to the button itself, so vertical D-pad presses keep focus on it.
		mOpExitLayout.setNextFocusUpId(mOpExitLayout.getId());
		mOpExitLayout.setNextFocusDownId(mOpExitLayout.getId());
		mOpExitLayout.setOnClickListener(this);
		mOpQueryPayLayout.setNextFocusUpId(mOpQueryPayLayout.getId());
		mOpQueryPayLayout.setNextFocusLeftId(mLeftFocusId);
		mOpQueryPayLayout.setNextFocusDownId(mOpQueryPayLayout.getId());
		mOpQueryPayLayout.setOnClickListener(this);

		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so each size is a pixel value: the design size
		// multiplied by rateHeight.
		mPhoneTitle.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mPhone.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mUsernameTitle.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mUsername.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mAccountTitle.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mAccount.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mTbTitle.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		mTb.setTextSize(0, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);

		mOp.setTextSize(0, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
		mPayRecord.setTextSize(0, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
	}
	

	/**
	 * Queries the account's balance remotely. Status 0 casts the response to its subclass, marks
	 * the returned account as logged in, makes it the global account, persists it and re-renders.
	 * Statuses 90, 91 and 93 show an error dialog with that code, and any other status is ignored.
	 */
	private void initTeaAccount(TEAAccount teaAccount) {
		InfoAPIQueryUserTeaMoney infoAPIQueryUserTeaMoney = new InfoAPIQueryUserTeaMoney(teaAccount);
		CustomHttpResponseHandler infoAPIHandler = new CustomHttpResponseHandler(infoAPIQueryUserTeaMoney, new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				switch (response.status) {
				case 0:
					InfoAPIQueryUserTeaMoney.InfoAPIQueryUserTeaMoneyResponse r = (InfoAPIQueryUserTeaMoney.InfoAPIQueryUserTeaMoneyResponse) response;
					r.mTeaAccount.setIslogin(TEAAccount.ACCOUNT_LOGIN);
					Main.userAccount = r.mTeaAccount;
					TeaSDK.localDB.saveTEAAccount(r.mTeaAccount);
					initUiData();
					break;
				case 90:
					HttpUtil.showHttpError(mActivity, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000",
							1);
					break;
				case 91:
					HttpUtil.showHttpError(mActivity, 91, "服务器数据解析错误", 1);
					break;
				case 93:
					HttpUtil.showHttpError(mActivity, 93, "服务器连接超时", 1);
					break;
				}
			}
		});
		CustomRestClient.execute(infoAPIQueryUserTeaMoney);
	}

	/**
	 * Rebuilds the list and removes earlier blocks, so repeated calls do not pile up duplicates.
	 * The first block is type 0 with the login listener; the others are type 1 with the
	 * account-switch listener and a left margin of 50 times rateWidth, truncated, for example 75px
	 * when rateWidth is 1.5.
	 */
	private void initLoginContent() {
		initDatas();
		mLoginAccountLayout.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			TEAAccount teaAccount = datas.get(i);
			MyAccountBlock accountBlock = new MyAccountBlock(mActivity);
			accountBlock.mTeaAccount = teaAccount;
			accountBlock.postion = i;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				accountBlock.mType = 0;
				accountBlock.initOnClickListener(clickLoginListener);
				accountBlock.mContentLayout.setNextFocusLeftId(mLeftFocusId);
			} else {
				accountBlock.mType = 1;
				accountBlock.initOnClickListener(changeAccountListener);
				layoutParams.leftMargin = (int) (50 * SDKConstants.rateWidth);
			}
			accountBlock.mContentLayout.setNextFocusUpId(accountBlock.mContentLayout.getId());
			accountBlock.mContentLayout.setNextFocusDownId(accountBlock.mContentLayout.getId());

			accountBlock.initData();
			mLoginAccountLayout.addView(accountBlock.mView, layoutParams);
		}
		// datas always holds the placeholder, so child 0 exists even with no stored accounts.
		mLoginAccountLayout.getChildAt(0).requestFocus();
		mMyAccountLayout.setVisibility(View.INVISIBLE);
		mLoginAccountLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires Main.userAccount to be non-null; the phone field shows its userid and the account
	 * field its uid. INVISIBLE rather than GONE keeps the hidden layout's space.
	 */
	private void initMyAccountContent() {
		mPhoneTitle.setText("绑定手机:");
		mPhone.setText(Main.userAccount.getUserid());
		mUsernameTitle.setText("用户昵称:");
		mUsername.setText(Main.userAccount.getUsername());
		mTb.setText(Main.userAccount.getTeamoney() + "T币");
		mAccountTitle.setText("TEA账户:");
		mAccount.setText(Main.userAccount.getUid());
		mTbTitle.setText("账户余额:");
		mOpQueryPayLayout.requestFocus();
		mLoginAccountLayout.setVisibility(View.INVISIBLE);
		mMyAccountLayout.setVisibility(View.VISIBLE);
	}

	private void initUiData() {
		if (null == Main.userAccount) {
			initLoginContent();
		} else {
			initMyAccountContent();
		}
	}

	/**
	 * Index 0 is a placeholder account with only a username set; the stored accounts follow in the
	 * order the query returns them.
	 */
	private void initDatas() {
		datas = new ArrayList<TEAAccount>();
		TEAAccount teaAccount = new TEAAccount();
		teaAccount.setUsername("注册/登录");
		datas.add(teaAccount);
		datas.addAll(TeaSDK.localDB.queryTeaAccountByStatus(0));
	}

	private View.OnClickListener clickLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loginPopUpWindow.mEditText.setText("");
			loginPopUpWindow.mConfirmInput.setText("");
			loginPopUpWindow.mMessage.setText("");
			// Fields are cleared on each open because the popup instance is reused across clicks.
			loginPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		}
	};

	private View.OnClickListener changeAccountListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The block's view must carry its index as its content description: "2" selects
			// datas.get(2), while a missing description becomes "null" and makes parseInt throw.
			int postion = Integer.parseInt(v.getContentDescription() + "");
			TEAAccount teaAccount = datas.get(postion);
			loginPopUpWindow.mEditText.setText(teaAccount.getUserid());
			loginPopUpWindow.mConfirmInput.setText("");
			loginPopUpWindow.mMessage.setText("");
			loginPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		}
	};

	@Override
	public void onClick(View v) {
		// The logout flag is saved to the local database before the global is cleared, so the
		// stored record also shows the account as logged out.
		if (R.id.exit_layout == v.getId()) {
			Main.userAccount.setIslogin(TEAAccount.ACCOUNT_NO_LOGIN);
			TeaSDK.localDB.saveTEAAccount(Main.userAccount);
			Main.userAccount = null;

			initUiData();
		} else if (R.id.query_payrecord_layout == v.getId()) {
			Intent intent = new Intent(mActivity.getApplicationContext(), PayRecordListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Callback from LoginPopUpWindow; the details view appears only if the login flow has set
	 * Main.userAccount.
	 */
	@Override
	public void onLoginSuccess() {
		initUiData();
	}

}
