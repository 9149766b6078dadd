/*
 * Shows the tasks that DownloadTaskManager returns for task type 0 as a two-column grid of
 * DownloadBlock views, in reverse of the order returned. Each unfinished task gets a
 * MyDownloadListener that writes state and progress into the task and refreshes its block on the
 * UI thread; a finished download leads to installApk. Clicking a block opens an
 * XboxDownloadPopupWindow and records the block in mCurrentDownloadBlock. Deleting through the
 * confirm dialog, or the host reporting that the block's package was added, uses that field in
 * onRemove, which drops the task and rebuilds the whole grid. D-pad focus is routed by hand
 * between the grid edges and the left menu's download entry.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.download.DownloadListener;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.DownloadTaskManager;
import com.norveren.tv.room.download.XboxDownloadPopupWindow;
import com.norveren.tv.room.download.XboxInstallPopupWindow;
import com.norveren.tv.room.popupwindow.XboxTipPopUpWindow;
import com.norveren.tv.room.view.DownloadBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownLoadFragment extends Fragment implements View.OnClickListener, View.OnKeyListener,
		BaseActivity.AppChangeLister, XboxDownloadPopupWindow.DataChangeLister {

	/**
	 * Set in onAttach; the host must be a UserCenterActivity or the cast throws
	 * ClassCastException.
	 */
	private UserCenterActivity mActivity;
	private static final String LOG_TAG = "DownLoadFragment";
	/**
	 * Column count; a task at list position i goes to row i / mColNum, column i % mColNum.
	 */
	public int mColNum = 2;// 列数
	public View view;
	public GridLayout mGridLayout;
	private List<DownloadTask> mDownloadlistData;
	/**
	 * Blocks currently in the grid; replaced by a new list on every rebuild in initUiData.
	 */
	private List<DownloadBlock> mInstallDatas;
	private RelativeLayout mListLayout, mEmptyLayout;
	/**
	 * Id of the left menu's download entry, the focus target when moving left out of column 0.
	 */
	private int mLeftFocusId;
	/**
	 * Block whose task the popup or the delete confirm acts on; set in onClick and onAppChanged,
	 * read by onRemove.
	 */
	private DownloadBlock mCurrentDownloadBlock;
	private ScrollView mScroll;
	private PackageManager pm;
	private XboxDownloadPopupWindow popUpWindow;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isInstall = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (UserCenterActivity) activity;
		mLeftFocusId = mActivity.mLeftMenu.mDownloadLayout.getId();
	}

	private boolean isInstall = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list may be null; it is reversed in place so the grid shows the manager's order
		// backwards.
		mDownloadlistData = DownloadTaskManager.getInstance(mActivity.getApplicationContext())
				.getDownloadTaskByTaskType(0);
		if (mDownloadlistData != null) {
			if (mDownloadlistData.size() > 0) {
				Collections.reverse(mDownloadlistData);
			}
		}
		// Registers for package change callbacks, delivered to onAppChanged.
		mActivity.registerAppChangeListener(this);
		pm = mActivity.getPackageManager();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_download, null);
		mListLayout = (RelativeLayout) view.findViewById(R.id.list_layout);
		mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		mScroll = (ScrollView) view.findViewById(R.id.content_scroll);
		mGridLayout = (GridLayout) view.findViewById(R.id.gridlayout);
		mGridLayout.setNextFocusLeftId(mLeftFocusId);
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
		DensityUtil.setLocalPxMargin(mListLayout);
		DensityUtil.setLocalPxSize(mListLayout);
		// Down and left from the list container point back at itself, so those keys do not move
		// focus out of it.
		mListLayout.setNextFocusDownId(mListLayout.getId());
		mListLayout.setNextFocusLeftId(mListLayout.getId());
	}

	private void initUiData() {
		// Rebuilt from scratch each time, so callers must clear mGridLayout first, as onRemove
		// does.
		if (mDownloadlistData != null && mDownloadlistData.size() != 0) {
			mScroll.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.INVISIBLE);
			mInstallDatas = new ArrayList<DownloadBlock>();
			int totalRow = SDKHelper.getRows(mDownloadlistData.size(), mColNum);
			for (int i = 0; i < mDownloadlistData.size(); i++) {
				// For example with 5 tasks and 2 columns, task 3 lands at row 1, column 1.
				int moduleRow = i / mColNum;
				int moduleCol = i % mColNum;
				DownloadBlock downloadBlock = new DownloadBlock(mActivity);
				DownloadTask task = mDownloadlistData.get(i);
				downloadBlock.downloadTask = task;
				// Blocks are new on each rebuild, so the task's old listener is removed first and
				// only unfinished tasks get one bound to this block.
				DownloadTaskManager.getInstance(mActivity.getApplicationContext()).removeListener(task);
				if (!(task.getDownloadState().equals(DownloadState.FINISHED))) {
					addListener(downloadBlock);
				}
				// Edge rules: the top row keeps up focus on itself, column 0 sends left focus to
				// the menu, the last row keeps down focus on itself.
				if (moduleRow == 0 && moduleCol == 0) {
					downloadBlock.setNextFocusLeftId(mLeftFocusId);
					downloadBlock.setNextFocusUpId(downloadBlock.getId());
				}
				if (moduleRow == 0 && moduleCol != 0) {
					downloadBlock.setNextFocusUpId(downloadBlock.getId());
				}
				if (moduleRow != 0 && moduleCol == 0) {
					downloadBlock.setNextFocusLeftId(mLeftFocusId);
				}
				if (totalRow - 1 == moduleRow) {
					downloadBlock.setNextFocusDownId(downloadBlock.getId());
				}

				downloadBlock.initData();
				downloadBlock.setOnClickListener(this);
				GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
				GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
				mInstallDatas.add(downloadBlock);
				mGridLayout.addView(downloadBlock, params);
			}

		} else {
			mScroll.setVisibility(View.INVISIBLE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		isInstall = false;
	}

	public void addListener(DownloadBlock downloadBlock) {
		DownloadTaskManager.getInstance(mActivity).registerListener(downloadBlock.downloadTask,
				new MyDownloadListener(downloadBlock));
	}

	private View.OnClickListener deleteTask = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Closes the options popup before showing the yes/no confirm on top of the main view.
			if (popUpWindow != null) {
				popUpWindow.dismiss();
			}
			final XboxTipPopUpWindow tipPopUpWindow = new XboxTipPopUpWindow(mActivity);
			tipPopUpWindow.initData("提示", "确定要删除此下载任务吗?", "是");
			tipPopUpWindow.initOnClickLinster(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// On confirm, the download is stopped before its file is deleted, then
					// onRemove drops the task and redraws the grid.
					DownloadTaskManager.getInstance(mActivity.getApplicationContext()).stopDownload(
							mCurrentDownloadBlock.downloadTask);
					DownloadTaskManager.getInstance(mActivity.getApplicationContext()).deleteDownloadTaskFile(
							mCurrentDownloadBlock.downloadTask);
					tipPopUpWindow.dismiss();
					onRemove();
				}
			});
			tipPopUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		}
	};

	@Override
	public void onClick(View arg0) {
		DownloadBlock downloadBlock = (DownloadBlock) arg0;
		if (downloadBlock != null && downloadBlock.downloadTask != null) {
			// A non-null PackageInfo means the task's package is already on the device.
			android.content.pm.PackageInfo filePath = SDKHelper.checkLocalApp(mActivity.getApplicationContext(),
					downloadBlock.downloadTask.getPackagename());
			if (filePath != null) {// 当前为已安装APP
				mCurrentDownloadBlock = downloadBlock;
				popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
				popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {// 当前为未安装的APP
				// Every handled state opens the same options popup; FAILED is centered, the others
				// sit at the bottom, and other states do nothing.
				switch (downloadBlock.downloadTask.getDownloadState()) {
				case INITIALIZE:
					mCurrentDownloadBlock = downloadBlock;
					popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
					popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case DOWNLOADING:
					mCurrentDownloadBlock = downloadBlock;
					popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
					popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					break;
				case FAILED:
					mCurrentDownloadBlock = downloadBlock;
					popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
					popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
					break;
				case FINISHED:
					mCurrentDownloadBlock = downloadBlock;
					popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
					popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case PAUSE:
					mCurrentDownloadBlock = downloadBlock;
					popUpWindow = new XboxDownloadPopupWindow(mActivity, downloadBlock.downloadTask, this, deleteTask);
					popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;

				default:
					break;
				}

			}
		}
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {

		// Returning false leaves every key event unconsumed, so default handling still runs.
		return false;
	}

	/**
	 * Download callbacks for one block: each updates the block's task fields where it is called,
	 * then posts the block refresh with runOnUiThread.
	 */
	class MyDownloadListener implements DownloadListener {
		private DownloadBlock downloadBlock;

		public MyDownloadListener(DownloadBlock downloadBlock) {
			this.downloadBlock = downloadBlock;
		}

		// 下载完成
		@Override
		public void onDownloadFinish(String filepath) {
			downloadBlock.downloadTask.setDownloadState(DownloadState.FINISHED);
			downloadBlock.downloadTask.setFinishedSize(downloadBlock.downloadTask.getFinishedSize());
			// Completion forces the finished size to the total and the percent to 100, whatever
			// the last progress call reported.
			downloadBlock.downloadTask.setFinishedSize(downloadBlock.downloadTask.getTotalSize());
			downloadBlock.downloadTask.setPercent(100);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
					// Install starts only after the block has been redrawn as finished.
					installApk(downloadBlock);
				}
			});
		}

		// 下载开始
		@Override
		public void onDownloadStart() {
			downloadBlock.downloadTask.setDownloadState(DownloadState.INITIALIZE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
				}
			});
		}

		// 下载暂停
		@Override
		public void onDownloadPause() {
			downloadBlock.downloadTask.setDownloadState(DownloadState.PAUSE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
				}
			});

		}

		// 下载停止
		@Override
		public void onDownloadStop() {
			Log.e("ceshi", "onDownloadStop");
			// A stop is shown the same way as a pause.
			downloadBlock.downloadTask.setDownloadState(DownloadState.PAUSE);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
				}
			});
		}

		// 下载失败
		@Override
		public void onDownloadFail() {
			downloadBlock.downloadTask.setDownloadState(DownloadState.FAILED);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
				}
			});
		}

		// 当前信息
		@Override
		public void onDownloadProgress(int finishedSize, int totalSize, int speed) {
			// Computed in float so integer division does not floor to 0, e.g. 512 of 2048 gives
			// 0.25 * 100 = 25; a totalSize of 0 gives NaN (cast to 0) when finishedSize is 0, or
			// Infinity (cast to Integer.MAX_VALUE) otherwise.
			int percent = (int) (((float) finishedSize / (float) totalSize) * 100);
			downloadBlock.downloadTask.setDownloadState(DownloadState.DOWNLOADING);
			downloadBlock.downloadTask.setFinishedSize(finishedSize);
			downloadBlock.downloadTask.setTotalSize(totalSize);
			downloadBlock.downloadTask.setPercent(percent);
			downloadBlock.downloadTask.setSpeed(speed);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloadBlock.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onAppChanged(String action, String packagename) {
		// Only installs are handled: any block whose task matches the added package has its task
		// record and file deleted and is removed from the grid.
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (mInstallDatas != null) {
				// onRemove assigns a new list to mInstallDatas, but this loop keeps walking the
				// old list object.
				for (final DownloadBlock downloadBlock : mInstallDatas) {
					if (downloadBlock.downloadTask.getPackagename().equals(packagename)) {
						mCurrentDownloadBlock = downloadBlock;
						DownloadTaskManager.getInstance(mActivity.getApplicationContext()).deleteDownloadTask(
								downloadBlock.downloadTask);
						DownloadTaskManager.getInstance(mActivity.getApplicationContext()).deleteDownloadTaskFile(
								downloadBlock.downloadTask);
						onRemove();

					}
				}
			}
		}
	}

	private void installApk(DownloadBlock downloadBlock) {
		// Tasks whose URL ends in ".teapk" go through the custom install popup; all others get the
		// system install intent built from the file's directory and name.
		if (downloadBlock.downloadTask.getUrl().endsWith(".teapk")) {
			XboxInstallPopupWindow popUpWindow = new XboxInstallPopupWindow(mActivity, downloadBlock.downloadTask,
					downloadBlock.downloadTask.getFilePath() + "/" + downloadBlock.downloadTask.getFileName());
			popUpWindow.showAtLocation((View) mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Intent intent = SDKHelper.buildInstallApp(downloadBlock.downloadTask.getFilePath() + "/"
					+ downloadBlock.downloadTask.getFileName());
			// If no intent could be built, nothing is started.
			if (intent != null) {
				mActivity.startActivity(intent);
			}
		}

	}

	@Override
	public void onRemove() {
		if (mCurrentDownloadBlock != null) {
			// Only the data list is changed here; the grid is then rebuilt from it rather than
			// removing one view.
			mDownloadlistData.remove(mCurrentDownloadBlock.downloadTask);
			// Focus moves to the menu before the grid's views are removed, so it does not stay on
			// a view that is being removed.
			mActivity.mLeftMenu.mDownloadLayout.requestFocus();// 焦点移出该GridLayout
			mGridLayout.removeAllViews();
			initUiData();
			if (mGridLayout.getChildCount() == 0) {
				mActivity.mLeftMenu.mDownloadLayout.requestFocus();
			} else {
				mGridLayout.getChildAt(0).requestFocus();
				// With blocks remaining, focus goes to the first one and the menu's download icon
				// is hidden.
				mActivity.mLeftMenu.mDownLoadIcon.setVisibility(View.INVISIBLE);
			}

		}
	}
}
