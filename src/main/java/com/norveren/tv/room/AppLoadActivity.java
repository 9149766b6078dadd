/*
 * The splash screen that runs the app's startup chain of server calls and then opens the main
 * screen. Each step is an HTTP request whose callback starts the next step: server address lookup,
 * version check, background image, device check and registration, category fetch, local game sync,
 * and account balance refresh. A timed progress animation then runs, and at 100 it initializes the
 * Repacker SDK. That SDK's listener callbacks either show an advert or go straight to
 * TRoomActivity. If a step fails, an error is shown or logged and the chain stops there.
 */
package com.norveren.tv.room;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.repack.sdk.Repacker;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.model.TEAConfig;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.activity.KFActivity;
import com.norveren.tv.room.net.InfoAPICantvthirdlogin;
import com.norveren.tv.room.net.InfoAPICategory;
import com.norveren.tv.room.net.InfoAPICheckTRoomVersion;
import com.norveren.tv.room.net.InfoAPICheckTRoomVersion.InfoAPICheckTRoomVersionResponse;
import com.norveren.tv.room.net.InfoAPIDevice;
import com.norveren.tv.room.net.InfoAPIDevice2applist;
import com.norveren.tv.room.net.InfoAPIQueryApiUrl;
import com.norveren.tv.room.net.InfoAPIQueryUserTeaMoney;
import com.norveren.tv.room.net.InfoAPIQueryUserTeaMoney.InfoAPIQueryUserTeaMoneyResponse;
import com.norveren.tv.room.net.InfoAPIQuerychannelad;
import com.norveren.tv.room.net.InfoAPIQuerychannelad.InfoAPIQuerychanneladResponse;
import com.norveren.tv.room.net.InfoGameIsExist;
import com.norveren.tv.room.net.InfoGameIsExist.InfoGameIsExistResponse;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.XboxUpgradePopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as its own Repacker listener for both init and advert events; its empty run() method does
 * no work.
 */
public class AppLoadActivity extends FragmentActivity implements Repacker.AdvertListener ,Repacker.IniListener,Runnable{

	private static final String TAG = "AppLoadActivity";

	private ProgressBar mProgress;
	private RelativeLayout mProgressbarLayout;
	private TextView mPhone;
	private ImageView mBgImage;
	private VideoView mVideoView;			//广告视频播放器

	private Handler mHandlerTimer = new Handler();
	private RelativeLayout mDashLayout;
	private ImageView mDashLogo;
	private TextView mDashText;
	/**
	 * Set in onCreate; checkApplist reads it, so it must run after onCreate.
	 */
	private PackageManager pm;
	/**
	 * Third-party login token passed in the launching Intent; it may be absent.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		try {

			token = this.getIntent().getStringExtra("token");
			// A null or empty token skips the login call entirely; the rest of startup runs either
			// way.
			if (token!=null&&!token.equals("")) {
				loginCan(token);
			}
			
	
			// Starts the main startup chain; each later step is triggered only from a success
			// callback.
			queryServerUrl();
			
		    startService(new Intent(this, MRefreshService.class));
		    startService(new Intent(this, MService.class));
		    DensityUtil.setRate(getApplicationContext());
			Log.e("AppLoadActivity", "apiurl:" + SDKConstants.TEAROOM_SERVER_URL
					+ "   TEA_CHANNELID=" + SDKConstants.TEA_CHANNELID);
			// Registers the activity with the application so that MyApplication.exit() from
			// onBackPressed can include it.
			MyApplication.getInstance().addActivity(this);
			pm = this.getPackageManager();	
			// DensityUtil.setView is given the current field value and its result is stored back;
			// mProgressbarLayout and mProgress use a plain findViewById instead.
			mDashLayout=(RelativeLayout)DensityUtil.setView(this, R.id.dash_layout, mDashLayout);
			mDashLogo=(ImageView)DensityUtil.setView(this, R.id.dash_logo, mDashLogo);
			mDashText=(TextView)DensityUtil.setView(this, R.id.dash_text, mDashText);
			
			mProgressbarLayout = (RelativeLayout) findViewById(R.id.layout_progressbar);
			mProgress = (ProgressBar) findViewById(R.id.custom_progressbar);
			mPhone = (TextView) DensityUtil.setView(this, R.id.phone, mPhone);
			mVideoView = (VideoView) DensityUtil.setView(this, R.id.video, mVideoView);
			mBgImage = (ImageView) DensityUtil.setView(this, R.id.bg_image, mBgImage);
			DensityUtil.setTextSize(mPhone, SDKConstants.TEXT_SIZE_24);
			mPhone.setText("客服电话：400-000-0000");

			// Must follow the view lookups above, because it sizes mDashText and
			// mProgressbarLayout.
			initUiParams();
			// Stores the config with "1" and the channel ID in the SDK's local database on every
			// launch.
			TeaSDK.localDB.saveConfig(new TEAConfig("1", SDKConstants.TEA_CHANNELID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 拉取服务器地址
	private void queryServerUrl() {
		// Success (status 0) moves on to the version check; any other status ends startup at an
		// error display.
		InfoAPIQueryApiUrl apiQueryApiUrl = new InfoAPIQueryApiUrl();
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(
				apiQueryApiUrl, new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Status 90 and status 151 (via default) also open KFActivity after the
						// error; 91, 93 and other codes only show the error.
						switch (response.status) {
						case 0:
							checkAppVersion();
							break;
						case 90:
							HttpUtil
									.showHttpError(
											AppLoadActivity.this,
											90,
											"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
							startActivity(new Intent(AppLoadActivity.this,
									KFActivity.class));
							break;
						case 91:
							HttpUtil.showHttpError(AppLoadActivity.this, 91,
									"服务器数据解析错误", 1);
							break;
						case 93:
							HttpUtil.showHttpError(AppLoadActivity.this, 93,
									"服务器连接超时", 1);
							break;

						default:
							HttpUtil.showHttpError(AppLoadActivity.this,
									response.status, response.msg, 1);
							if (response.status == 151) {
								startActivity(new Intent(AppLoadActivity.this,
										KFActivity.class));
							}
							break;
						}
					}
				});
		CustomRestClient.execute(apiQueryApiUrl);
	}

	/**
	 * Fetches the channel advert record for this device and uses its base image, if any, as the
	 * splash background.
	 */
	public void queryBaseImage() {
		Log.e("ceshi", "queryBaseImage=queryBaseImage");
		Device device = new Device(this);
		InfoAPIQuerychannelad apiQueryApiUrl = new InfoAPIQuerychannelad(
				device.getDeviceid());
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(
				apiQueryApiUrl, new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							// 返回结果成功
							InfoAPIQuerychannelad.InfoAPIQuerychanneladResponse refView = (InfoAPIQuerychanneladResponse) response;
							Log.e("ceshi", "背景图获取成功");
							// The null checks matter because onStop nulls mBgImage and mDashLogo,
							// and this response can arrive after that. An empty or missing image
							// URL leaves the default splash unchanged.
							if (mDashLogo != null && mBgImage != null && refView.adModel.getBaseimage() != null&& !refView.adModel.getBaseimage().equals("")) {
								Log.e("ceshi",
										"refView.adModel.getBaseimage()="
												+ refView.adModel
														.getBaseimage());
								ImageLoaderUtil
										.getInstance()
										.downLoadImage(
												getApplicationContext(),
												mBgImage,
												refView.adModel.getBaseimage(),
												false, false, null, null);
								// Once a custom background is loaded, the progress bar, title text
								// and logo are hidden. Progress updates still run but are not
								// visible.
								mProgress.setVisibility(View.INVISIBLE);
								mDashText.setVisibility(View.INVISIBLE);
								mDashLogo.setVisibility(View.INVISIBLE);

							}
							break;
						case 90:
							Log.e("AppLoadActivity",
									"queryBaseImage:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
							break;
						case 91:
							Log.e("AppLoadActivity", "queryBaseImage:91:服务器数据解析错误");
							break;
						case 93:
							Log.e("AppLoadActivity", "queryBaseImage:93:服务器连接超时");
							break;
						}
					}
				});
		CustomRestClient.execute(apiQueryApiUrl);
	}

	// 第三方登录
	private void loginCan(String token) {
		// Sends the device ID and token to the third-party login API. Success does nothing here.
		// Statuses 90, 91 and 93 are only logged; any other failure is shown to the user.
		Device device = new Device(this);
		InfoAPICantvthirdlogin apiCantvthirdlogin = new InfoAPICantvthirdlogin(
				device.getDeviceid(), token);
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(
				apiCantvthirdlogin, new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							break;
						case 90:
							Log.e("AppLoadActivity",
									"loginCan:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
							break;
						case 91:
							Log.e("AppLoadActivity", "loginCan:91:服务器数据解析错误");
							break;
						case 93:
							Log.e("AppLoadActivity", "loginCan:93:服务器连接超时");
							break;
						default:
							HttpUtil.showHttpError(AppLoadActivity.this,
									response.status, response.msg, 1);
							break;
						}
					}
				});
		CustomRestClient.execute(apiCantvthirdlogin);
	}

	private void clearImageMemory(View container) {
	}
	
	// 验证设备信息
	private void checkDevice() {
		Device device = new Device(this);
		// A device ID equal to SDKConstants.DEFAULT_DEVICEID marks a device with no ID yet. Only
		// that case is registered first; a known device goes straight to queryCategorys.
		Log.e("ceshi", "deviceid=" + device.getDeviceid() + "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		// 验证是否获取设备码
		if (!device.getDeviceid().equals(SDKConstants.DEFAULT_DEVICEID)) {// 已获取
			queryCategorys();
		} else { // 新设备，首次获取数据
			// Input-type flag: "0" by default, "1" when a joystick is detected. API levels below
			// 17 force "2" and override the joystick check, so a joystick on API 16 still sends
			// "2".
			String ishandle="0";
			if(SDKHelper.checkJoyStick(this)){
				ishandle="1";
			}
			if(Build.VERSION.SDK_INT< 17){
				ishandle="2";	
			}
			
			// Registration sends the device ID, the device info result as a string, and the flag.
			// Only a successful response continues to queryCategorys.
			InfoAPIDevice infoAPIDevice = new InfoAPIDevice(device.getDeviceid(), device.getResult().toString(),ishandle);
			CustomHttpResponseHandler hr = new CustomHttpResponseHandler(infoAPIDevice, new APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							switch (response.status) {
							case 0:
								// 返回结果成功
								queryCategorys();
								break;
							case 90:
								HttpUtil.showHttpError(AppLoadActivity.this,90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
								break;
							case 91:
								HttpUtil.showHttpError(AppLoadActivity.this, 91,"服务器数据解析错误", 1);
								break;
							case 93:
								HttpUtil.showHttpError(AppLoadActivity.this, 93, "服务器连接超时", 1);
								break;

							default:
								HttpUtil.showHttpError(AppLoadActivity.this, response.status, response.msg, 1);
								break;
							}
						}

					});
			CustomRestClient.execute(infoAPIDevice);
		}
	}
	//上传游戏列表
	private void checkApplist(Context c) {
		// Uploads the device info and the list of installed non-system apps; the response is only
		// logged and does not affect startup.
		Device device = new Device(c);
		String ishandle="0";
		if(SDKHelper.checkJoyStick(c)){
			ishandle="1";
		}
		
		// 查询已安装游戏列表
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// The list is built as ";pkg*label" per app, so two apps give ";a.b*A;c.d*C", with a
		// leading separator and no trailing one.
		String applist="";
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// Apps with the system flag are skipped, so only user-installed packages are sent.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统应用
				String temp=packageInfo.packageName + "*" + packageInfo.applicationInfo.loadLabel(pm).toString();	
				applist=applist+";"+temp;
			}		
		}
		
		InfoAPIDevice2applist infoAPIDevice  = new InfoAPIDevice2applist(device.getDeviceid(), device.getResult().toString(),ishandle,applist);
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(infoAPIDevice, new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							Log.e("ceshi", "checkApplist=success");
							break;
						case 90:
							Log.e("ceshi", "checkApplist=error");
							break;
						case 91:
							Log.e("ceshi", "checkApplist=error");
							break;
						case 93:
							Log.e("ceshi", "checkApplist=error");
							break;
						default:
							Log.e("ceshi", "checkApplist="+response.msg);
							break;
						}
					}

				});
		CustomRestClient.execute(infoAPIDevice);

		}

	/**
	 * Sets the title size and text and applies density-based margin and size to the progress bar
	 * container.
	 */
	private void initUiParams() {
		DensityUtil.setTextSize(mDashText, 100);
		mDashText.setText(getString(R.string.app_name));
		//进度条背景大小
		DensityUtil.setLocalPxMargin(mProgressbarLayout);
		DensityUtil.setLocalPxSize(mProgressbarLayout);
	}
	
	private void checkAppVersion(){
		// Sends the local TeaSDK.versionCode for comparison with the server's latest client
		// version.
		InfoAPICheckTRoomVersion infoAPITEARoomVersion = new InfoAPICheckTRoomVersion(TeaSDK.versionCode);
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(infoAPITEARoomVersion, new APIFinishCallback() {
					
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch(response.status) {
						case 0:
							// Only a strictly higher server version shows the upgrade popup
							// centered on R.id.main, and startup stops there. An equal or lower
							// version continues with the background image and device check.
							InfoAPICheckTRoomVersionResponse r = (InfoAPICheckTRoomVersionResponse) response;
							Log.i(TAG, "TEAROOM 升级检查结果 当前版本:" + TeaSDK.versionCode + " 最新版本:" + r.mVersion.getClientVersion() + " 升级URL=" + r.mVersion.getUrl());
							
							/* 如果是升级状态，则显示升级浮层 */
							if(r.mVersion.getClientVersion()>TeaSDK.versionCode) {
								XboxUpgradePopUpWindow xboxUpgradePopUpWindow = new XboxUpgradePopUpWindow(AppLoadActivity.this, r.mVersion);
								xboxUpgradePopUpWindow.showAtLocation((View) AppLoadActivity.this.findViewById(R.id.main), Gravity.CENTER, 0, 0);
								
							} else {
								// Both requests start together. Only checkDevice leads on toward
								// the progress animation; the background image result just changes
								// the splash look.
								queryBaseImage();
								checkDevice();
							}
							break;
					      case 90:
								HttpUtil.showHttpError(AppLoadActivity.this,90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
								break;
						case 91:
								HttpUtil.showHttpError(AppLoadActivity.this, 91,"服务器数据解析错误", 1);
								break;
						case 93:
								HttpUtil.showHttpError(AppLoadActivity.this, 93, "服务器连接超时", 1);
								break;
							default:
								HttpUtil.showHttpError(AppLoadActivity.this, response.status, response.msg, 1);
								break;
						}
					}
				});
		
		CustomRestClient.execute(infoAPITEARoomVersion);
	}

	/**
	 * Drives the progress bar. Each message 819 carries the new value in arg1, and the handler
	 * either schedules the next step or ends the animation.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 819:// 进度更新，到100时初始化Repacker
				// At exactly 100, Repacker is initialized once and no further step is posted, so
				// the animation stops. Its init result arrives through onIniSuccess.
				mProgress.setProgress(msg.arg1);

				if (msg.arg1 == 100) {
					Repacker.getInstance(AppLoadActivity.this).ini(
							"YOUR_APP_ID",
							"10000",
							"YOUR_USER_ID", "YOUR_SECRET");
				} else {
					// Below 100, r is posted again after 10 ms. The loop runs r, this handler,
					// then r again.
					mHandler.postDelayed(r, 10);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Progress stepper. Its counter lives in this single instance and is never reset, so it counts
	 * up once per activity instance.
	 */
	private Runnable r = new Runnable() {
		// The counter starts at 10 and is incremented before sending, so the first value is 11.
		// Reaching 100 takes 90 steps, about 900 ms plus handler delays.
		int i = 10;

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 819;

			i++;
			msg.arg1 = i;
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public void run() {

	}

	private void initUiData() {
		// The progress animation, and so the Repacker init and the move to the main screen, starts
		// only if the local database has categories. With none, startup stops after the account
		// refresh.
		if (!TeaSDK.localDB.getCategorys().isEmpty()) {
			// 启动进度条
			mHandler.post(r);
		}
		// 初始化用户account
		initTeaAccount();
		
	}

	public void queryCategorys() {
		// Requests categories for this device ID. Success syncs local games and then starts the UI
		// data step; a failure shows the error and ends startup.
		Device device = new Device(this);
		InfoAPICategory infoAPICategory = new InfoAPICategory(device.getDeviceid());
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(infoAPICategory,
				new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:// 返回结果成功
							// Game sync requests are only started here; initUiData does not wait
							// for their responses.
							initLocalGames();
							initUiData();
							break;
						case 90:
							HttpUtil.showHttpError(AppLoadActivity.this,90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
							break;
						case 91:
							HttpUtil.showHttpError(AppLoadActivity.this, 91,"服务器数据解析错误", 1);
							break;
						case 93:
							HttpUtil.showHttpError(AppLoadActivity.this, 93,"服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(AppLoadActivity.this,  response.status,  response.msg, 1);
							break;
						}
					}

				});
		CustomRestClient.execute(infoAPICategory);
	}
	//本地游戏
	protected void initLocalGames() {
		// 查询已安装游戏列表
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		// Sends one existence request per user-installed package, so N non-system apps produce N
		// parallel requests.
		for (PackageInfo pk : packages) {
			if ((pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统应用
				BlockIconCms blockIconCms = new BlockIconCms();
				blockIconCms.setPackageName(pk.packageName);
				blockIconCms.setLocalversion(pk.versionName);
				blockIconCms.setLocalcode(pk.versionCode);
				gameIsExist(blockIconCms);
			}
		}

	}

	// 查询游戏信息
	private void gameIsExist(final BlockIconCms blockIconCms) {
		// Sends the package name and local version name and code, with the constant 1.
		InfoGameIsExist infoGameIsExist = new InfoGameIsExist(blockIconCms,1);
		CustomHttpResponseHandler hr = new CustomHttpResponseHandler(
				infoGameIsExist, new APIFinishCallback() {
					private BlockIconCms mBlockIconCms;

					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							// 返回结果成功
							InfoGameIsExistResponse r = (InfoGameIsExistResponse) response;
							mBlockIconCms = r.mGame;
							// A successful response with no game means the server doesn't know the
							// package, so any local record for it is deleted. Otherwise the
							// server's record replaces the local one. Failures are only logged and
							// leave the local record unchanged.
							if (mBlockIconCms == null) {
								TeaSDK.localDB.deleteLocalGame(blockIconCms
										.getPackageName());
							} else {
								TeaSDK.localDB.saveLocalGame(mBlockIconCms);
							}
							break;
						case 90:
							Log.e("AppLoadActivity",
									"gameIsExist:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
							break;
						case 91:
							Log.e("AppLoadActivity", "gameIsExist:91:服务器数据解析错误");
							break;
						case 93:
							Log.e("AppLoadActivity", "gameIsExist:93:服务器连接超时");
							break;
						}
					}
				});

		CustomRestClient.execute(infoGameIsExist);
	}

	private void initTeaAccount() {
		// Only accounts stored with status 1 are considered, and only the first one is used. With
		// none, Main.userAccount is left unchanged and no request is sent.
		List<TEAAccount> datas = TeaSDK.localDB.queryTeaAccountByStatus(1);
		if (datas != null && datas.size() != 0) {
			TEAAccount teaAccount = datas.get(0);
			// The stored account is published at once, so it is available before the balance
			// request returns.
			Main.userAccount = teaAccount;
			// 获取TEA币余额
			InfoAPIQueryUserTeaMoney infoAPIQueryUserTeaMoney = new InfoAPIQueryUserTeaMoney(
					teaAccount);
			CustomHttpResponseHandler hr = new CustomHttpResponseHandler(
					infoAPIQueryUserTeaMoney, new APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse response) {
							switch (response.status) {
							case 0:
								// 返回结果成功
								InfoAPIQueryUserTeaMoneyResponse r = (InfoAPIQueryUserTeaMoneyResponse) response;
								// On success the server's copy replaces the global account and is
								// saved locally; on failure the stored copy stays in use.
								Main.userAccount = r.mTeaAccount;
								TeaSDK.localDB.saveTEAAccount(r.mTeaAccount);
								break;
							case 90:
								Log.e("AppLoadActivity",
										"initTeaAccount:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
								break;
							case 91:
								Log.e("AppLoadActivity", "initTeaAccount:91:服务器数据解析错误");
								break;
							case 93:
								Log.e("AppLoadActivity", "initTeaAccount:93:服务器连接超时");
								break;
							}
						}
					});
			CustomRestClient.execute(infoAPIQueryUserTeaMoney);
		}
	}

	@Override
	protected void onStop() {
		try {
			Log.e("ceshi", "启动页面内存回收");
			clearImageMemory(mBgImage);
			clearImageMemory(mDashLogo);
			// Nulling these fields is what the null checks in queryBaseImage guard against.
			mBgImage = null;
			mDashLogo = null;
			// Swapping in an empty layout detaches the splash views before the explicit GC in the
			// finally block.
			setContentView(R.layout.activity_empty_layout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		super.onStop();
	}

	/**
	 * Repakcer.IniListenr
	 */
	@Override
	public void onIniSuccess() {
		Log.d("TEA", "onIniSuccess");
		// An advert flag of 0 requests an image advert, and also shows the video view when the
		// video flag is 1. Any other advert flag skips the advert and opens the main screen
		// directly.
		if (SDKConstants.TEA_ADVERT_FLAG == 0) {
			Repacker.getInstance(this).requestAdvert(this,
					SDKConstants.ADVERT_IMAGE, "", SDKConstants.ADVERT_TIP);
			if (SDKConstants.TEA_VIDEO_FLAG == 1) {
				mVideoView.setVisibility(View.VISIBLE);
			}
		} else {
			Log.d("TEA", "close advert");
			startActivity();
		}
	}

	/**
	 * Repakcer.AdvertListener
	 */
	@Override
	public void onAdvertPause() {
		// A paused advert also opens the main screen. The video view is hidden here whatever the
		// video flag.
		Log.d("TEA", "AppLoadActivity onAdvertPause");
		startActivity();
		mVideoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Repakcer.AdvertListener
	 */
	@Override
	public void onAdvertFinish() {
		Log.d("TEA", "AppLoadActivity onAdvertFinish");
		startActivity();
		// The video view is hidden only when the video flag is 1, which matches when onIniSuccess
		// made it visible.
		if (SDKConstants.TEA_VIDEO_FLAG == 1)
			mVideoView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Coming back from the main screen resets the progress bar to 0. The counter in r is not
		// reset and is not restarted here.
		mProgress.setProgress(0);
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Besides finishing this activity, exits the application through the activity list kept by
		// MyApplication.
		MyApplication.getInstance().exit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume is paired with the pause call in onPause so the analytics agent can track
		// this screen's session.
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟
	}

	protected void startActivity() {
		// A local no-argument overload, separate from Context.startActivity(Intent). It uses
		// request code 0 so that onActivityResult runs when TRoomActivity returns.
		Intent intent = new Intent(AppLoadActivity.this,TRoomActivity.class);
		startActivityForResult(intent, 0);
	}
}
