/*
 * Builds one account tile from an inflated layout that holds an icon and a name. The caller sets
 * mTeaAccount, mType and postion, attaches a listener, then calls initData, which scales the views
 * and fills them from the account.
 */
package com.norveren.tv.room.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

/**
 * 我的设置 模块
 */
public class MyAccountBlock {

	private Context mContext;
	//账号
	public TEAAccount mTeaAccount;

	/**
	 * 0 selects the add_image icon; any other value selects renwu.
	 */
	public int mType = 0;
	/**
	 * 布局
	 */
	public View mView;
	
	/**
	 * Copied into the content description when a listener is attached, so a shared listener can
	 * read back which tile was clicked.
	 */
	public int postion;
	
	// 背景图片父窗口
	public RelativeLayout mContentLayout;
	//图标
	private ImageView mIcon;
	//账号名称
	private TextViewWidget mAccountName;
	
	
	public MyAccountBlock(Context context) {
		mContext = context;

		// 加载Layout
		mView = LayoutInflater.from(context).inflate(
				R.layout.widget_my_account_block, null);
		mIcon = (ImageView) mView.findViewById(R.id.icon);
		mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
        mAccountName = (TextViewWidget) mView.findViewById(R.id.account_name);
        
        
	}
	
	/**
	 *  设置监听
	 */
	public void initOnClickListener(OnClickListener listener){
		// The listener is set even when null, but the position tag is only written for a non-null
		// one.
		mContentLayout.setOnClickListener(listener);
		if(listener!=null){
			mContentLayout.setContentDescription(postion+"");
		}
	
   }

	/**
	 * 初始化 DATA
	 */
	public void initData() {
       initUiParams();
		
		initUiData();
		
	}

	/**
	 * 初始化UI 布局
	 */
	private void initUiParams() {
		//文字自适应
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxSize(mIcon);
		DensityUtil.setLocalPxMargin(mIcon);
		DensityUtil.setLocalPxMargin(mAccountName);
		mAccountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_36 * SDKConstants.rateHeight);
		
	}

	/**
	 * 初始化UI 数据
	 */
	private void initUiData() {
		// With no account, the name and icon stay as the layout defines them.
		if(mTeaAccount!=null){
			mAccountName.setText(mTeaAccount.getUsername());
			if(mType==0){
				mIcon.setImageResource(R.drawable.add_image);
			}else{
				mIcon.setImageResource(R.drawable.renwu);
			}
		}
	
	}

}
