/*
 * Shows a version screen with the installed version and channel, asks a remote API for the latest
 * client version, and offers an upgrade when the server reports a newer one. onCreate binds and
 * scales the views, sets their texts, configures the top bar, and starts the check last. The
 * result comes back through a callback that updates the message and the upgrade button, or shows
 * an error toast chosen by status code. The cancel button calls onClick, which just goes back.
 */
package com.norveren.tv.room.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPICheckTRoomVersion;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.XboxUpgradePopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopBar;

public class VersionActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "VersionActivity";

	private RelativeLayout mContentLayout; 
	private RelativeLayout mMessageLayout;
	private TextView mVersion;
	private TextView mMessage;
	private TextView mTitle;
	private RelativeLayout mCancelLayout;
	private TextView mCancel;
	private RelativeLayout mUpgradeLayout;
	private TextView mUpgrade;
	private LinearLayout opLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		// Each view is bound from its layout id and its result stored back in the field; all of
		// them must be set before the text calls below touch them.
		mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
		mMessageLayout = (RelativeLayout) DensityUtil.setView(this, R.id.message_layout, mMessageLayout);
		mVersion = (TextView) DensityUtil.setView(this, R.id.version_text, mVersion);
		mMessage = (TextView) DensityUtil.setView(this, R.id.message, mMessage);
		mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
		mCancelLayout = (RelativeLayout) DensityUtil.setView(this, R.id.cancel_layout, mCancelLayout);
		mCancel = (TextView) DensityUtil.setView(this, R.id.cancel, mCancel);
		mUpgradeLayout = (RelativeLayout) DensityUtil.setView(this, R.id.upgrade_layout, mUpgradeLayout);
		mUpgrade = (TextView) DensityUtil.setView(this, R.id.upgrade, mUpgrade);
		opLayout=(LinearLayout)DensityUtil.setView(this, R.id.oplayout, opLayout);
		DensityUtil.setTextSize(mVersion, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mUpgrade, SDKConstants.TEXT_SIZE_24);
		// Shows the version name followed by the channel id, separated by a space.
		mVersion.setText("当前版本："+TeaSDK.versionName+" "+SDKConstants.TEA_CHANNELID);
		// Placeholder text that stays until the callback replaces it.
		mMessage.setText("正在检测版本信息");
		mCancelLayout.setOnClickListener(this);
		initTopBar();
		mTitle.setText("版本升级");
		mCancel.setText("返回");
		mUpgrade.setText("升级");
		// Started only after every view is bound, because the callback writes to mMessage and
		// mUpgradeLayout.
		checkAppVersion();
	}

	private void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		// Hides the phone, one, two and title parts, leaving only the bar itself visible.
		topBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		topBar.mOneLayout.setVisibility(View.INVISIBLE);
		topBar.mTwoLayout.setVisibility(View.INVISIBLE);
		topBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 检测版本信息
	 */
	private void checkAppVersion() {
		// The request carries the installed version code, the same number later compared with the
		// server's reply.
		InfoAPICheckTRoomVersion infoAPITEARoomVersion = new InfoAPICheckTRoomVersion(TeaSDK.versionCode);
		// The handler wraps the request and this callback and is not kept in a field; the request
		// is only sent by execute below.
		new CustomHttpResponseHandler(infoAPITEARoomVersion,
				new BasicResponse.APIFinishCallback() {

					@Override
					public void OnRemoteApiFinish(BasicResponse response) {

						// Status 0 is the success path; 90, 91 and 93 get fixed messages, and any
						// other status shows the server's own message.
						switch (response.status) {
							case 0: {
								// Only the success branch casts to the typed response, because it
								// needs mVersion.
								final InfoAPICheckTRoomVersion.InfoAPICheckTRoomVersionResponse r = (InfoAPICheckTRoomVersion.InfoAPICheckTRoomVersionResponse) response;
								Log.i(TAG,"TEAROOM 升级检查结果 当前版本:"+TeaSDK.versionCode+" 最新版本:"+r.mVersion.getClientVersion()+" 升级URL="+r.mVersion.getUrl());
								// Strictly greater: with installed 12, a server value of 13 shows
								// the upgrade button, while 12 counts as already current.
								if(r.mVersion.getClientVersion() > TeaSDK.versionCode){
									mMessage.setText("您的版本不是最新版本");
									mUpgradeLayout.setVisibility(View.VISIBLE);
									// Focus moves to the upgrade button so it can be pressed
									// straight away with a remote.
									mUpgradeLayout.requestFocus();
									// The listener captures r, so each click builds a new popup
									// from the server's version data.
									mUpgradeLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											XboxUpgradePopUpWindow xboxUpgradePopUpWindow = new XboxUpgradePopUpWindow(VersionActivity.this, r.mVersion);
											// The popup is centred over the view with id main,
											// with no offset.
											xboxUpgradePopUpWindow.showAtLocation((View) findViewById(R.id.main),Gravity.CENTER, 0, 0);
										}
									});
								}else{
									mMessage.setText("您的版本已经是最新版本");
									// GONE removes the button from the layout instead of leaving
									// an empty gap.
									mUpgradeLayout.setVisibility(View.GONE);
								}
							}
							break;
						case 90:
							HttpUtil.showHttpError(VersionActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000",Toast.LENGTH_LONG);
						break;
						case 91:
							HttpUtil.showHttpError(VersionActivity.this, 91, "服务器数据解析错误",Toast.LENGTH_LONG);
							break;

						case 93:
							HttpUtil.showHttpError(VersionActivity.this, 93, "服务器连接超时",Toast.LENGTH_LONG);
							break;
						default:
							// Passes the server's status and message through unchanged.
							HttpUtil.showHttpError(VersionActivity.this, response.status, response.msg,Toast.LENGTH_LONG);
						}
					}

				});

		CustomRestClient.execute(infoAPITEARoomVersion);

	}

	@Override
	public void onClick(View v) {
		// Only mCancelLayout registers this listener, so it works as a back button.
		onBackPressed();
	}

}
