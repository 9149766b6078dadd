/*
 * Base activity that gives subclasses a lazily created loading dialog, screen scale factors
 * against a 1920x1080 layout, analytics session hooks and an optional listener for app installs,
 * removals and replacements. When the receiver is on, each package broadcast has its "package:"
 * prefix stripped. The local game store is then updated, with a server lookup through gameIsExist
 * when no local record exists. The registered AppChangeLister hears of each change, and onDestroy
 * unregisters the receiver and releases the sound pool.
 */
package com.norveren.tv.room.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoGameIsExist;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.view.ProgressiveDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity{
	private final static String TAG="BaseActivity";
	public ProgressiveDialog mProgressiveDialog;
	public SoundPool sp;//声音池，销毁时释放
	private AppBroadcastReceiver mAppBroadcastReceiver;//用于监听APP的更新
	public AppChangeLister appChangeLister;
	
	/**
	 * Builds the same dialog as showProgressDialog, so calling this first is optional; either path
	 * creates it only once.
	 */
	protected void initProgressDialog() {
		if (mProgressiveDialog == null) {
			mProgressiveDialog = new ProgressiveDialog(this);
			mProgressiveDialog.setIcon(getResources().getDrawable(R.drawable.custom_loading));
		}
	}
	protected void initScreen(){
		SDKConstants.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		SDKConstants.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		// Scale factors relative to a 1920x1080 design, e.g. a 1280x720 screen gives 1280/1920 =
		// 0.667 for both width and height.
		SDKConstants.rateWidth=SDKConstants.SCREEN_WIDTH/(float)1920;
		SDKConstants.rateHeight=SDKConstants.SCREEN_HEIGHT/(float)1080;
	}
	
	protected void showProgressDialog() {
		// Showing a dialog on an activity that is finishing can fail because its window is going
		// away, so the request is dropped.
		if(this.isFinishing())
			return;
		if (mProgressiveDialog == null) {
			mProgressiveDialog = new ProgressiveDialog(this);
			mProgressiveDialog.setIcon(getResources().getDrawable(R.drawable.custom_loading));
			
		}
		// Guards against calling show on a dialog that is already visible.
		if (!mProgressiveDialog.isShowing()) {
			mProgressiveDialog.show();

		}
	}

	protected void dismissProgressDialog() {
		if (mProgressiveDialog != null && mProgressiveDialog.isShowing()) {
			mProgressiveDialog.dismiss();
		}
	}
	
	protected boolean isShowing() {
		return (mProgressiveDialog != null && mProgressiveDialog.isShowing());
	}
	/**
	 * Subclasses opt in by calling this; without it no package events are delivered and onDestroy
	 * skips unregistering.
	 */
	protected void initBroadcastReciver(){
		mAppBroadcastReceiver = new AppBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, and a filter with actions but no data
		// scheme would not match them.
		filter.addDataScheme("package");
		registerReceiver(mAppBroadcastReceiver, filter);
	}
	public interface AppChangeLister{
		public void onAppChanged(String state,String packageName);
	}
	public void registerAppChangeListener(AppChangeLister _appChangeLister){
		// A null argument is ignored, keeping any earlier listener; only one listener is held, so
		// a new one replaces the old.
		if(_appChangeLister!=null){
			appChangeLister=_appChangeLister;
		}
	}
	/**
	 * 监听APP的变化：
	 * 1.增加--本地无记录时向服务器查询该游戏，并删除本地安装包
	 * 2.被删除--删除本地游戏记录
	 * 3.替换--本地无记录时向服务器查询该游戏
	 *
	 */
	private class AppBroadcastReceiver extends BroadcastReceiver {
		 
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String resultPack = "";
            boolean isChanged=false;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            	isChanged=true;
                String packageName=intent.getDataString();
                // Turns a data string such as "package:com.example.game" into "com.example.game".
                packageName=packageName.substring("package:".length());

                resultPack = packageName;
                Log.i(TAG, "[" + TAG + "]APP ADD:" + packageName);
                // A server lookup is made only when the store has no record for this package.
                if(TeaSDK.localDB.getLocalGame(packageName)==null){
                	gameIsExist(packageName);
                }
                // Removes the downloaded install file for the package now that it is installed.
                SDKHelper.deleteTeapk(packageName);

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            	isChanged=true;
                String packageName=intent.getDataString();
                packageName=packageName.substring("package:".length());

                resultPack = packageName;
                Log.i(TAG, "[" + TAG + "]APP REMOVE:" + packageName);
                TeaSDK.localDB.deleteLocalGame(packageName);

            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            	isChanged=true;
                String packageName=intent.getDataString();
                packageName=packageName.substring("package:".length());
                resultPack = packageName;
                Log.i(TAG, "[" + TAG + "]APP REPLACED:" + packageName);
                if(TeaSDK.localDB.getLocalGame(packageName)==null){
                	gameIsExist(packageName);
                }

            }
            // The listener gets the raw intent action as its state, along with the bare package
            // name.
            if(isChanged&&appChangeLister!=null){
            	appChangeLister.onAppChanged(action,resultPack);
            }

        }
	}
	private void gameIsExist(String packageName){
		final BlockIconCms blockIconCms = new BlockIconCms();
		// The request is keyed only by package name; the callback below decides whether to save or
		// delete the record.
		blockIconCms.setPackageName(packageName);
		final InfoGameIsExist infoGameIsExist = new InfoGameIsExist(blockIconCms, 0);
		new CustomHttpResponseHandler(infoGameIsExist, new BasicResponse.APIFinishCallback() {
			
			private BlockIconCms mBlockIconCms;
			
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// Only status 0 is handled; any other status leaves the local store unchanged.
				switch (response.status) {

				case 0:
					InfoGameIsExist.InfoGameIsExistResponse r = (InfoGameIsExist.InfoGameIsExistResponse) response;
					mBlockIconCms = r.mGame;
					// No game from the server means the package is not a known game, so any record
					// under the queried name is removed.
					if (mBlockIconCms == null) {
						TeaSDK.localDB.deleteLocalGame(blockIconCms.getPackageName());
					} else {
						TeaSDK.localDB.saveLocalGame(mBlockIconCms);
					}
					break;
				}
			}
		});
		CustomRestClient.execute(infoGameIsExist);
	}
	@Override
	protected void onDestroy() {
		// Null when initBroadcastReciver was never called, and unregistering an unregistered
		// receiver would throw.
		if(mAppBroadcastReceiver!=null)
			unregisterReceiver(mAppBroadcastReceiver);
		if(sp!=null){
			sp.release();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
