/*
 * Asks for a phone number, checks it locally and requests a registration SMS, then hands the
 * number to XboxRegisterNextPopWindow. The constructor inflates the layout, sizes the text and
 * attaches the two button listeners; the next button runs sendRegisterApi. Status 0 opens the next
 * window and dismisses this one. Status 143 shows a tip whose button opens XboxAddPopWindow, and
 * other statuses show an error tip.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPISMSRegister;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

/**
 * 注册界面
 */
public class XboxRegisterPopWindow extends BasePopWindow implements View.OnClickListener {

	private static final String TAG = "XboxRegisterPopWindow" ;

	//用户UI布局
	private View mView;
	private LinearLayout mContentLayout;
	private TextView mTitle;
	private TextView mRegisterTitle;
	private EditText mPhone;
	private LinearLayout mOpLayout;
	private RelativeLayout mNextLayout;
	private TextView mNext;
	private RelativeLayout mCancelLayout;
	private TextView mCancel;
	private TextView mError ;
	//父类窗口
	public View mParentView ;


	/**
	 * tipPopUpWindow is built here, before initUiData, because every validation and error path in
	 * sendRegisterApi shows it.
	 */
	public XboxRegisterPopWindow(Context context , View mParentView) {
		this.mContext = context; 
		tipPopUpWindow = new XboxTipPopUpWindow(mContext);
		this.mParentView = mParentView;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_register, null);
		//通过布局视图加载控件
		this.mContentLayout = (LinearLayout) DensityUtil.setView(mView,R.id.content_layout,mContentLayout);
		this.mTitle = (TextView) DensityUtil.setView(mView,R.id.title,mTitle);
		this.mRegisterTitle = (TextView) DensityUtil.setView(mView,R.id.register_title,mRegisterTitle);
		this.mPhone = (EditText) DensityUtil.setView(mView,R.id.phone,mPhone);
		this.mOpLayout = (LinearLayout) DensityUtil.setView(mView,R.id.op_layout,mOpLayout);
		this.mNextLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.next_layout,mNextLayout);
		this.mNext = (TextView) DensityUtil.setView(mView,R.id.next,mNext);
		this.mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.cancel_layout,mCancelLayout);
		this.mCancel = (TextView) DensityUtil.setView(mView,R.id.cancel,mCancel);
		this.mError = (TextView) DensityUtil.setView(mView,R.id.error,mError);
		initUiParams();
		initUiData();
	}

	/**
	 * 初始化控件监听事件
	 */
	private void initUiParams() {
		DensityUtil.setTextSize(mTitle,SDKConstants.TEXT_SIZE_48); 
		DensityUtil.setTextSize(mRegisterTitle,SDKConstants.TEXT_SIZE_24); 
		DensityUtil.setTextSize(mPhone,SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mNext,SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mCancel,SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mError,SDKConstants.TEXT_SIZE_24); 
		mNextLayout.setOnClickListener(this);
		mCancelLayout.setOnClickListener(this);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentView(mView); 
		this.setWidth(LayoutParams.MATCH_PARENT); 
		this.setHeight(LayoutParams.MATCH_PARENT); 
		this.setFocusable(true); 
        // Fully transparent background (alpha 0); with the MATCH_PARENT size the inflated layout
        // covers the whole screen itself.
        ColorDrawable dw = new ColorDrawable(0x00000000);   
        this.setBackgroundDrawable(dw);
	} 

	/**
	 * 设置控件数据
	 */
	private void initUiData() {
		mTitle.setText("用户注册");
		// The hint is emptied; mRegisterTitle carries the prompt text.
		mPhone.setHint("");
		mRegisterTitle.setText("请输入您的手机号");
		mNext.setText("下一步");
		mCancel.setText("取消注册");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId() ;
		switch (viewId) {
		case R.id.next_layout:
			// The error label is cleared before each attempt, while failures from sendRegisterApi
			// are shown in the tip window rather than here.
			mError.setText("");
			sendRegisterApi();
			break;
		case R.id.cancel_layout:
			dismiss();
			break;
		default:
			break;
		}
	}
	   
	/**
	 * 调取SMS注册
	 */
	private void sendRegisterApi() {
		// Trimmed before checking, so "12345678901" with surrounding spaces counts as 11
		// characters and passes; final so the callback can pass the same number on.
		final String phone = mPhone.getText().toString().trim();
		// Only emptiness and length are checked: empty input or any length other than 11 shows a
		// tip and sends no request.
		if(phone.equals("")){
			tipPopUpWindow.initData("错误提示", "手机号不能为空，请输入正确手机号。", "");
			tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}else if(phone.length()!=11){
			tipPopUpWindow.initData("错误提示", "手机号格式不正确", "");
			tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}else{
			showProgressDialog();
			InfoAPISMSRegister infoAPISMSRegister = new InfoAPISMSRegister(SDKConstants.TEA_CHANNELID , phone);
			new CustomHttpResponseHandler(infoAPISMSRegister,
					new BasicResponse.APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							// Hidden first so the progress dialog never outlives the response,
							// whatever the status.
							dismissProgressDialog() ;
							switch (response.status) {
							case 0:
								//接口调用成功
								Log.d(TAG, "调用注册接口成功");
								//显示下一步对话框
								registerNextPopWindow = new XboxRegisterNextPopWindow(mContext, mParentView,phone);
								registerNextPopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								//隐藏注册对话框
								dismiss();
								break;
							// Written before cases 90, 91 and 93 but reached only for statuses
							// with no label of their own, since the order of cases does not change
							// matching.
							default:
								//手机号已注册时提供登录入口
								if(response.status==143){
									 tipPopUpWindow.initData("错误提示",response.msg, "登录");
									 // The click opens the add window with a null third argument,
									 // then closes both the tip and this registration window.
									 tipPopUpWindow.initOnClickLinster(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											//显示登录对话框
											XboxAddPopWindow addPopWindow = new XboxAddPopWindow(mContext, mParentView, null);
											addPopWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
											//隐藏提示对话框
											tipPopUpWindow.dismiss();
											//隐藏注册对话框
											dismiss();
										}
									 });
								}else{ 
									 tipPopUpWindow.initData("错误提示",response.msg, "");
								}
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							case 90:
								//网络异常，请稍后重试
								tipPopUpWindow.initData("错误提示","当前网络不稳定，请稍后重试。客服电话：400-000-0000", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							case 91:
								//服务器数据解析错误
								tipPopUpWindow.initData("错误提示","服务器数据解析错误", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							case 93:
								//服务器连接超时
								tipPopUpWindow.initData("错误提示","服务器连接超时", "");
								tipPopUpWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
								break;
							}
						}
					});
			CustomRestClient.execute(infoAPISMSRegister);
		}
	}
	//提示对话框
	XboxTipPopUpWindow tipPopUpWindow;
	//注册下一步
	private XboxRegisterNextPopWindow registerNextPopWindow;
}
