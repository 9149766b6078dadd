/*
 * Shows three payment entries (online top-up, card top-up, deposit records) and drives the online
 * top-up through a chain of popup windows. A click on the online entry opens the login popup when
 * there is no account, or the deposit popup otherwise. The popups call back into this fragment:
 * login success opens the deposit popup, choosing a deposit block opens the pay-code popup, and
 * payment success or failure opens the result popup. One progress dialog is shared with the login,
 * deposit and pay-code popups. The callbacks dismiss the previous window, so each expects the
 * popup before it to have been created.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.DepositRecordListActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.model.DepositBlockModel;
import com.norveren.tv.room.model.PayCodeImageModel;
import com.norveren.tv.room.popupwindow.DepositPopUpWindow;
import com.norveren.tv.room.popupwindow.DepositPopUpWindow.ChangePopWindow;
import com.norveren.tv.room.popupwindow.LoginPopUpWindow;
import com.norveren.tv.room.popupwindow.LoginPopUpWindow.LoginPopListener;
import com.norveren.tv.room.popupwindow.PayCodePopUpWindow;
import com.norveren.tv.room.popupwindow.PayCodePopUpWindow.DepositListener;
import com.norveren.tv.room.popupwindow.PayResultPopUpWindow;
import com.norveren.tv.room.view.DepositBlock;
import com.norveren.tv.room.view.TextViewWidget;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends Fragment implements OnClickListener, ChangePopWindow,LoginPopListener,DepositListener{

	/**
	 * Cast in onAttach; the host must be a UserCenterActivity.
	 */
	private UserCenterActivity mActivity;
	  public RelativeLayout mContentLayout;
	    
		private RelativeLayout mOnlineLayout;
		private RelativeLayout mCardLayout;
		private RelativeLayout mPayRecordLayout;
		
		private ImageView mOnlineIcon;
		private ImageView mCardIcon;
		private ImageView mPayRecordIcon;
		
		private TextViewWidget mOnline;
		private TextViewWidget mCard;
		private TextViewWidget mPayRecord;
		
		/**
		 * Shared progress dialog handed to the login, deposit and pay-code popups.
		 */
		public ProgressDialog mProgressdialog;
	   
		/**
		 * Created anew on each online click or login success; OnShowPagePayCodeWindow dismisses
		 * the current one.
		 */
		private DepositPopUpWindow depositPopUpWindow;
		/**
		 * Created in OnShowPagePayCodeWindow; onSuccess and onFail dismiss it.
		 */
		private PayCodePopUpWindow payCodePopUpWindow;
		private PayResultPopUpWindow payResultPopUpWindow;
		private LoginPopUpWindow loginPopUpWindow;
		private List<PayCodeImageModel> datas;
	    /**
	     * Id of the left-menu pay entry, read in onAttach before initUiParams uses it.
	     */
	    private int mLeftFocusId;
	
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			mActivity = ((UserCenterActivity)activity);
			mLeftFocusId = mActivity.mLeftMenu.mPayLayout.getId();
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Result popup made once here and reused by onSuccess; onFail replaces it.
			payResultPopUpWindow = new PayResultPopUpWindow(mActivity.getApplicationContext());
			datas = new ArrayList<PayCodeImageModel>();
			mProgressdialog = new ProgressDialog(mActivity);
		    mProgressdialog.setMessage("请稍后...");
		    mProgressdialog = new ProgressDialog(mActivity);
		    mProgressdialog.setMessage("请稍后...");
			// The fragment is the login listener, so a successful login calls onLoginSuccess.
			loginPopUpWindow = new LoginPopUpWindow(mActivity.getApplicationContext(),this);
			loginPopUpWindow.mProgressdialog = mProgressdialog;
		}
		
		@Override
	    public View onCreateView(LayoutInflater  inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_pay, null);
			mContentLayout = (RelativeLayout)root.findViewById(R.id.content_layout);
			
			mOnlineLayout = (RelativeLayout)root.findViewById(R.id.online_pay_layout);
			mCardLayout = (RelativeLayout)root.findViewById(R.id.card_pay_layout);
			mPayRecordLayout = (RelativeLayout)root.findViewById(R.id.pay_record_layout);
			
			mOnlineIcon = (ImageView)root.findViewById(R.id.online_pay_icon);
			mCardIcon = (ImageView)root.findViewById(R.id.card_pay_icon);
			mPayRecordIcon = (ImageView)root.findViewById(R.id.pay_record_icon);
			
			mOnline = (TextViewWidget)root.findViewById(R.id.online_pay);
			mCard = (TextViewWidget)root.findViewById(R.id.card_pay);
			mPayRecord = (TextViewWidget)root.findViewById(R.id.pay_record);
	        
		        mContentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		        initUiParams();
		        initUiData();
		        return root;
		    }
			
		 private void initUiParams(){
			//Set focus navigation
				mOnlineLayout.setNextFocusUpId(mOnlineLayout.getId());
				mOnlineLayout.setNextFocusDownId(mOnlineLayout.getId());
				mCardLayout.setNextFocusUpId(mCardLayout.getId());
				mCardLayout.setNextFocusDownId(mCardLayout.getId());
				mPayRecordLayout.setNextFocusUpId(mPayRecordLayout.getId());
				mPayRecordLayout.setNextFocusDownId(mPayRecordLayout.getId());
		        // Margins and sizes of the layouts, icons and labels are scaled through
		        // DensityUtil.
		        DensityUtil.setLocalPxMargin(mContentLayout);
		        
		        DensityUtil.setLocalPxMargin(mOnlineLayout);
		        DensityUtil.setLocalPxSize(mOnlineLayout);
		        DensityUtil.setLocalPxMargin(mCardLayout);
		        DensityUtil.setLocalPxSize(mCardLayout);
		        DensityUtil.setLocalPxMargin(mPayRecordLayout);
		        DensityUtil.setLocalPxSize(mPayRecordLayout);
		        
		        DensityUtil.setLocalPxMargin(mOnlineIcon);
		        DensityUtil.setLocalPxSize(mOnlineIcon);
		        DensityUtil.setLocalPxMargin(mCardIcon);
		        DensityUtil.setLocalPxSize(mCardIcon);
		        DensityUtil.setLocalPxMargin(mPayRecordIcon);
		        DensityUtil.setLocalPxSize(mPayRecordIcon);
		        
		        DensityUtil.setLocalPxMargin(mOnline);
		        DensityUtil.setLocalPxMargin(mCard);
		        DensityUtil.setLocalPxMargin(mPayRecord);
		        
		        
		        // Only the online entry links left to the menu entry.
		        mOnlineLayout.setNextFocusLeftId(mLeftFocusId);
		        mOnlineLayout.setOnClickListener(this);
		        mPayRecordLayout.setOnClickListener(this);
		        mCardLayout.setOnClickListener(this);
		        
		        // Size is in raw pixels, TEXT_SIZE_36 scaled by rateHeight; a rate of 0.5 would
		        // give 36 × 0.5 = 18 px.
		        mOnline.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		        mCard.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		        mPayRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX,SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight);
		        
		 }
		 
		 private void initUiData(){
			 mOnline.setText("在线充值");
		     mCard.setText("卡密充值");
		     mPayRecord.setText("充值记录");
	    }

		@Override
		public void onClick(View arg0) {
			// The three entries are told apart by comparing the clicked view's id.
			if(arg0.getId()==mOnlineLayout.getId()){
				
				// Without an account, the login popup's input fields are cleared, its message is
				// set, and it is shown centred over the activity's main view.
				if(Main.userAccount==null)
				{
					loginPopUpWindow.mEditText.setText("");
					loginPopUpWindow.mConfirmInput.setText("");
					loginPopUpWindow.mMessage.setText("请注册/登陆后充值");
					loginPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
				}else{
					// With an account, a new deposit popup is built with this fragment as its
					// listener and the shared dialog.
					depositPopUpWindow = new DepositPopUpWindow(mActivity.getApplicationContext(), this,mProgressdialog);
				    depositPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
				}
				
			}else if(arg0.getId()==mCardLayout.getId()){
				// The card entry only shows a toast.
				Toast.makeText(mActivity.getApplicationContext(), "敬请期待", Toast.LENGTH_LONG).show();
			}else if(arg0.getId()==mPayRecordLayout.getId())
			{
				// Deposit records need a logged-in account; otherwise only a toast is shown.
				if(Main.userAccount==null)
				{
					Toast.makeText(mActivity.getApplicationContext(), "您还未登录，请先登录!", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(mActivity.getApplicationContext(), DepositRecordListActivity.class);
					startActivity(intent);
				}
			}
		}

		/**
		 * Called by the deposit popup with the chosen block. It dismisses that popup, shows a new
		 * pay-code popup and fills it with the dialog, the block's model and its psid. initData
		 * runs last, after those fields are set.
		 */
		@Override
		public void OnShowPagePayCodeWindow(DepositBlock depositBlock) {
			depositPopUpWindow.dismiss();
			payCodePopUpWindow = new PayCodePopUpWindow(mActivity.getApplicationContext(), this);
		    payCodePopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		    payCodePopUpWindow.mProgressdialog = mProgressdialog;
		    payCodePopUpWindow.depositBlockModel = depositBlock.depositBlockModel;
		    payCodePopUpWindow.psid = depositBlock.depositBlockModel.getPsid();
		    payCodePopUpWindow.initData();
		}

		/**
		 * Called by the pay-code popup after a payment succeeds. If no result is already showing,
		 * the popup from onCreate is reused with a success flag and the paid model, set before
		 * initData.
		 */
		@Override
		public void onSuccess(DepositBlockModel depositBlockModel) {
			payCodePopUpWindow.dismiss();
			if(!payResultPopUpWindow.isShowing())
			{
				payResultPopUpWindow.mBResult = true;
				payResultPopUpWindow.depositBlockModel = depositBlockModel;
				payResultPopUpWindow.initData();
				payResultPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
			}
		}

		/**
		 * Called after a failed payment: the pay-code popup is dismissed and, unless a result is
		 * showing, a new result popup with a failure flag and no model is shown.
		 */
		@Override
		public void onFail() {
			payCodePopUpWindow.dismiss();
			if(!payResultPopUpWindow.isShowing())
			{
				payResultPopUpWindow = new PayResultPopUpWindow(mActivity.getApplicationContext());
				payResultPopUpWindow.mBResult = false;
				payResultPopUpWindow.initData();
				payResultPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
			}
		}

		/**
		 * After a successful login, opens the deposit popup directly, as an online click with an
		 * account would.
		 */
		@Override
		public void onLoginSuccess() {
			
			depositPopUpWindow = new DepositPopUpWindow(mActivity.getApplicationContext(), this,mProgressdialog);
		    depositPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		}
}
