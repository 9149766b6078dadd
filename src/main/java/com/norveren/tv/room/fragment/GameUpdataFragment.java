/*
 * Lists installed non-system games whose local version code is below their server version code,
 * and shows each as a grid block that downloads, resumes or installs its update when clicked.
 * Blocks are matched to existing update download tasks by URL. A block whose task is already
 * downloading gets a listener at build time, so its progress keeps showing. MyDownloadListener
 * writes each download event into its task and posts the matching label and progress to its block
 * on the UI thread, and a finished download launches the package installer. The task last sent to
 * the installer is kept in mCurrentDownloadTask; when that package is reported replaced, the task
 * is deleted and the list and grid are rebuilt.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.download.DownloadListener;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.DownloadTaskManager;
import com.norveren.tv.room.view.GameUpdateBlock;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GameUpdataFragment extends Fragment implements View.OnClickListener, BaseActivity.AppChangeLister {
	public  RelativeLayout mContentLayout;
	private ScrollView mScroll;
	private RelativeLayout mEmptyLayout;
	public GridLayout mGridLayout;
	public int mColNum = 3;
	private List<BlockIconCms> mGamedatas;
	private int mLeftFocusId;
	private UserCenterActivity mActivity;
	/**
	 * Task most recently handed to the installer; onAppChanged compares its package name with
	 * replaced packages and clears it after a match.
	 */
	private DownloadTask mCurrentDownloadTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserCenterActivity)activity;
		mLeftFocusId = mActivity.mLeftMenu.mGameUpDataLayout.getId();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pm is set here, before initGameDatas, because the package scan depends on it; mActivity
		// was already set by onAttach, which runs first.
		pm = getActivity().getPackageManager();
		mActivity.registerAppChangeListener(this);
		initGameDatas();
	}
	
	public PackageManager pm = null;
	private BigDecimal parseApkSize(int size) {
		// Example: 10,500,000 bytes / 1,048,576 = 10.0135..., which is truncated to 10.01 and
		// shown as "10.01M".
		BigDecimal bd = new BigDecimal(size / (1024.0*1024));
		BigDecimal bdappSize = bd.setScale(2, BigDecimal.ROUND_DOWN);
		return bdappSize;
	}
	
	private void initGameDatas(){
		mGamedatas = new ArrayList<BlockIconCms>(); 
		List<PackageInfo> packages = pm.getInstalledPackages(0);  
		for(PackageInfo pk:packages){
			// 只获取安装的非系统应用
			if((pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){    
		        BlockIconCms blockIconCms = TeaSDK.localDB.getLocalGame(pk.packageName);
		        if(blockIconCms != null) {
		        	blockIconCms.setAppIcon(pk.applicationInfo.loadIcon(pm));
		        	int localversionnum = blockIconCms.getLocalcode() ;
		        	int servicecode =blockIconCms.getServercode();
		        	// Only games with a newer server build are listed: codes 7 and 7 exclude the
		        	// game, while 7 against 8 includes it.
		        	if(localversionnum < servicecode){
						String dir = pk.applicationInfo.publicSourceDir;
						Integer size =  Integer.valueOf((int) new File(dir).length());
						BigDecimal appSize = parseApkSize(size);
						blockIconCms.setSize(appSize + "M");
						mGamedatas.add(blockIconCms);
		        	}
		        }
			}   
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.fragment_gameupdata,null);
		mContentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
		mScroll = (ScrollView)view.findViewById(R.id.content_scroll);
		mGridLayout = (GridLayout)view.findViewById(R.id.gridlayout);
		mGridLayout.setNextFocusLeftId(mLeftFocusId);
		mEmptyLayout = (RelativeLayout)view.findViewById(R.id.empty_layout);
		initData();
		return view;
	}

	private void initData() {
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setLocalPxMargin(mScroll);
		DensityUtil.setLocalPxSize(mScroll);
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
	}

	private void initUiData() {
		if(mGamedatas.size() != 0) {
			mEmptyLayout.setVisibility(View.INVISIBLE);
			mScroll.setVisibility(View.VISIBLE);
			int totalRow = SDKHelper.getRows(mGamedatas.size(),mColNum);
			for(int i = 0; i <mGamedatas.size(); i ++) {
				// With three columns, index 3 starts row 1 at column 0, and index 5 ends it at
				// column 2.
				int moduleRow = i/mColNum;
				int moduleCol = i%mColNum;
				GameUpdateBlock gameUpdateBlock = new GameUpdateBlock(mActivity);
				gameUpdateBlock.blockIconCms = mGamedatas.get(i);
				// Pressing up on the top row or down on the last row keeps focus on the same
				// block, and pressing left in the first column goes to the left menu.
				if(moduleRow == 0 && moduleCol == 0){
					gameUpdateBlock.setNextFocusLeftId(mLeftFocusId);
					gameUpdateBlock.setNextFocusUpId(gameUpdateBlock.getId());
				}
				if(moduleRow == 0 && moduleCol != 0) {
					gameUpdateBlock.setNextFocusUpId(gameUpdateBlock.getId());
				}
				if(moduleRow != 0 && moduleCol == 0) {
					gameUpdateBlock.setNextFocusLeftId(mLeftFocusId);
				}
				if(totalRow -1 == moduleRow) {
					gameUpdateBlock.setNextFocusDownId(gameUpdateBlock.getId());
				}
				

				// A block with no matching task gets null here, and onClick then treats it as a
				// fresh download.
				DownloadTask downloadTask = getDownloadTask(gameUpdateBlock.blockIconCms.getDownloadurl());
				gameUpdateBlock.downloadTask = downloadTask;
				gameUpdateBlock.setContentDescription(i + "");
				
				// Only an actively downloading task gets a listener at build time; paused, failed
				// or finished tasks get one when their block is clicked.
				if(downloadTask != null
						&& downloadTask.getDownloadState()
						== DownloadState.DOWNLOADING) {
					addListener(gameUpdateBlock);
				}
				
				gameUpdateBlock.initData();
				gameUpdateBlock.initOnClickLinster(GameUpdataFragment.this);
				
				GridLayout.Spec rowSpec1 = GridLayout.spec(moduleRow, 1);
				GridLayout.Spec columnSpec1 = GridLayout.spec(moduleCol, 1);
				GridLayout.LayoutParams params  = new GridLayout.LayoutParams(rowSpec1,columnSpec1);
				mGridLayout.addView(gameUpdateBlock,params);
			}
			
			if(mGridLayout.isFocusable()) {
				mGridLayout.getChildAt(0).requestFocus();
			}
		}else {
			mScroll.setVisibility(View.INVISIBLE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Scans every task of type 1 and keeps the last one whose URL equals downloadUrl, because the
	 * loop does not stop at the first match; null means no task matched.
	 */
	private DownloadTask getDownloadTask(String downloadUrl) {
		// 任务类型 1：游戏更新
		List<DownloadTask> datas = DownloadTaskManager.getInstance(mActivity).getDownloadTaskByTaskType(1);
		DownloadTask task = null;
		for (DownloadTask downloadTask : datas) {
			
			if(downloadTask.getUrl().equals(downloadUrl)) {
				task = downloadTask;
			}
		}
		return task;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	protected boolean checkLocalGame() {
		return false;
	}
	
	/**
	 * 给游戏块的下载任务注册下载监听
	 * 
	 * @param gameUpdateBlock
	 *            持有下载任务的游戏块
	 */
	public void addListener(GameUpdateBlock gameUpdateBlock) {
		DownloadTask downloadTask = gameUpdateBlock.downloadTask;
		// The task's existing registration is removed before the new listener is registered, so
		// repeated calls from building and clicking rebind the task to this block.
		DownloadTaskManager.getInstance(mActivity).removeListener(downloadTask);
		DownloadTaskManager.getInstance(mActivity).registerListener(downloadTask, new MyDownloadListener(downloadTask,gameUpdateBlock));
	}

	@Override
	public void onClick(View arg0) {
		GameUpdateBlock gameUpdateBlock = (GameUpdateBlock)arg0;
		Intent intent = new Intent();
		// A missing task means this update was never started: a type-1 task is built from the
		// block's URL, name and package, started, stored on the block and given a listener.
		if (gameUpdateBlock.downloadTask == null) { // 任务不存在
			DownloadTask downloadTask = new DownloadTask(
					 gameUpdateBlock.blockIconCms.getDownloadurl()+"",null,
					 gameUpdateBlock.blockIconCms.getName(), null, 
					 null,gameUpdateBlock.blockIconCms.getPackageName());
			downloadTask.setTaskType(1);
			DownloadTaskManager.getInstance(mActivity).startDownload(downloadTask); // 开始下载该应用
			gameUpdateBlock.downloadTask = downloadTask;
			addListener(gameUpdateBlock);
		} else {
			// Clicking a downloading block only reattaches the listener; paused and failed tasks
			// are reattached and then resumed with continueDownload.
			switch (gameUpdateBlock.downloadTask.getDownloadState()) {
			case DOWNLOADING: { // 正在下载
				addListener(gameUpdateBlock);
			}
				break;
			case PAUSE: { // 暂停
				addListener(gameUpdateBlock);
				DownloadTaskManager.getInstance(mActivity).continueDownload(gameUpdateBlock.downloadTask); // 继续下载该应用
			}
				break;
			case FAILED: { // 下载失败
				addListener(gameUpdateBlock);
				DownloadTaskManager.getInstance(mActivity).continueDownload(gameUpdateBlock.downloadTask); // 继续下载该应用
			}
				break;
			// A finished task opens the installer on its file path and file name and is recorded
			// as mCurrentDownloadTask, just as installApk does after a download completes.
			case FINISHED: { // 下载完成
				intent = new Intent(
						android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.parse("file://"
								+ gameUpdateBlock.downloadTask
										.getFilePath() + "/"
								+ gameUpdateBlock.downloadTask
										.getFileName()),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
				mCurrentDownloadTask = gameUpdateBlock.downloadTask;
			}
				break;
			default: {
			}
				break;
			}
		}
	}
	
	/**
	 * Each listener is bound to one task and one block; every callback updates the task's state
	 * first and then posts the matching label to the block on the UI thread.
	 */
	class MyDownloadListener implements DownloadListener {
		private DownloadTask task;
		private GameUpdateBlock gameUpdateBlock;

		public MyDownloadListener(DownloadTask downloadTask,GameUpdateBlock gameUpdateBlock) {
			task = downloadTask;
			this.gameUpdateBlock = gameUpdateBlock;
		}

		@Override
		public void onDownloadFinish(String filepath) {
			// On finish the task is marked complete at 100 percent, and the installer is launched
			// from the UI thread straight away.
			task.setDownloadState(DownloadState.FINISHED);
			task.setFinishedSize(task.getFinishedSize());
			task.setFinishedSize(task.getTotalSize());
			task.setPercent(100);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.mMessageLayout.setVisibility(View.INVISIBLE);
					gameUpdateBlock.opTitle.setVisibility(View.VISIBLE);
					gameUpdateBlock.opTitle.setText("安装游戏");
					installApk(task);
				}
			});
		}

		@Override
		public void onDownloadStart() {
			task.setDownloadState(DownloadState.INITIALIZE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.mMessageLayout.setVisibility(View.INVISIBLE);
					gameUpdateBlock.opTitle.setVisibility(View.VISIBLE);
					gameUpdateBlock.opTitle.setText("准备更新");
				}
			});
		}

		@Override
		public void onDownloadPause() {
			task.setDownloadState(DownloadState.PAUSE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.opTitle.setText("继续更新");
				}
			});
		}

		@Override
		public void onDownloadStop() {
			// A stop is recorded as PAUSE, so a later click resumes the task through
			// continueDownload, the same as after onDownloadPause.
			task.setDownloadState(DownloadState.PAUSE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.mMessageLayout.setVisibility(View.INVISIBLE);
					gameUpdateBlock.opTitle.setVisibility(View.VISIBLE);
					gameUpdateBlock.opTitle.setText("继续更新");
				}
			});
		}

		@Override
		public void onDownloadFail() {
			// Marking the task FAILED makes the next click resume it with continueDownload.
			task.setDownloadState(DownloadState.FAILED);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.mMessageLayout.setVisibility(View.INVISIBLE);
					gameUpdateBlock.opTitle.setVisibility(View.VISIBLE);
					gameUpdateBlock.opTitle.setText("重新更新");
				}
			});
		}

		@Override
		public void onDownloadProgress(int finishedSize, int totalSize,
				int speed) {
			// The float cast avoids integer division: 512 of 2048 bytes gives 0.25 * 100 = 25,
			// where integer division would give 0.
			final int percent = (int) (((float) finishedSize / totalSize) * 100);
			task.setDownloadState(DownloadState.DOWNLOADING);
			task.setFinishedSize(finishedSize);
			task.setTotalSize(totalSize);
			task.setPercent(percent);
			task.setSpeed(speed);
			gameUpdateBlock.mMessageLayout.setVisibility(View.INVISIBLE);
			gameUpdateBlock.opTitle.setVisibility(View.VISIBLE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameUpdateBlock.opTitle.setText("正在更新");
					gameUpdateBlock.mProgressBar.setProgress(percent);
				}
			});
		}
	}
	
	/**
	 * 安装APK
	 * @param downloadTask
	 */
	private void installApk(DownloadTask downloadTask) {
		if(downloadTask !=null) {
			// The task is recorded before the installer starts, so onAppChanged can match the
			// replaced package and delete this task once the update is installed.
			mCurrentDownloadTask = downloadTask;
			Intent intent =new Intent();
			intent = new Intent(
					android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://"
							+ downloadTask
									.getFilePath() + "/"
							+ downloadTask
									.getFileName()),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onAppChanged(String action,final String packagename) {
		// Only ACTION_PACKAGE_REPLACED for the package of mCurrentDownloadTask triggers a refresh;
		// other actions and other packages are ignored.
		if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCurrentDownloadTask !=null && packagename != null && packagename.equals(mCurrentDownloadTask.getPackagename())) {
						// Making the grid focusable lets the first rebuilt block take focus, and
						// moving focus to the menu first keeps it off the blocks about to be
						// removed.
						mGridLayout.setFocusable(true);
						mActivity.mLeftMenu.mGameUpDataLayout.requestFocus();
						mGridLayout.removeAllViews();
						// The task is deleted and the field cleared before the rescan, so a later
						// replacement event cannot match this task again.
						DownloadTaskManager.getInstance(mActivity).deleteDownloadTask(mCurrentDownloadTask);
						mCurrentDownloadTask = null;
						initGameDatas();
						initUiData();
						if(mGridLayout.getChildCount() > 0) {
							mActivity.mLeftMenu.mGameUpdataIcon.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
		}
	}
}
