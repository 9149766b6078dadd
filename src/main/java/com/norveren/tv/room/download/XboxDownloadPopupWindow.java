/*
 * Shows a full-screen, focusable popup for one download task, with a first action button, a delete
 * button and a back button. The constructor finds the views, decides once whether the task's
 * package is found locally, and then initData sizes the text, fills name, size and icon, and
 * labels the first button. Clicks on the first button pause or resume through DownloadTaskManager,
 * or start installation through an install popup or an SDKHelper intent. Delete clicks go to the
 * listener the caller supplies, and back only dismisses.
 */
package com.norveren.tv.room.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

public class XboxDownloadPopupWindow extends PopupWindow implements
		OnClickListener {
	private RelativeLayout mContentLayout;
	private LinearLayout mMessageLayout;
	private ImageView mIcon;
	private RelativeLayout mOneLayout;
	private RelativeLayout mTwoLayout;
	private RelativeLayout mThreeLayout;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mName;
	private TextView mTitle;
	private TextView mSize;
	private TextView mSizeTitle;
	private View mView;
	private Context mContext;
	private DownloadTask downloadTask;
	private Game mGame;
	private DataChangeLister dataChangeLister;
	/**
	 * True when SDKHelper.checkLocalApp returns non-null for the task's package; the first button
	 * then reads Cancel and only dismisses, whatever the download state.
	 */
	private boolean btnInstall;

	public interface DataChangeLister {
		void onRemove();
	}

	/**
	 * downloadTask must be non-null, since its package name is read before any null check.
	 */
	public XboxDownloadPopupWindow(Context context, DownloadTask downloadTask,
			DataChangeLister dataChangeLister,
			OnClickListener deletedOnItemClickListener) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.downloadTask = downloadTask;
		if (dataChangeLister != null) {
			this.dataChangeLister = dataChangeLister;
		}
		if (SDKHelper.checkLocalApp(context, this.downloadTask.getPackagename()) == null) {
			this.btnInstall = false;
		} else {
			this.btnInstall = true;
		}
		this.mContext = context;
		mView = inflater.inflate(R.layout.xbox_download_popupwindow, null);
		// Each field is the view found in mView through DensityUtil.setView, cast to its type; the
		// field passed in is still null at this point.
		mContentLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.content_layout, mContentLayout);
		mMessageLayout = (LinearLayout) DensityUtil.setView(mView,
				R.id.message_layout, mMessageLayout);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.one_layout, mOneLayout);
		mTwoLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.two_layout, mTwoLayout);
		mThreeLayout = (RelativeLayout) DensityUtil.setView(mView,
				R.id.three_layout, mThreeLayout);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
		mThree = (TextView) DensityUtil.setView(mView, R.id.three, mThree);
		mName = (TextView) DensityUtil.setView(mView, R.id.name, mName);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mSize = (TextView) DensityUtil.setView(mView, R.id.size, mSize);
		// Delete goes to the caller's listener, not to onClick below; back here and the first
		// button in initData route to onClick.
		mTwoLayout.setOnClickListener(deletedOnItemClickListener);
		mThreeLayout.setOnClickListener(this);
		
		this.setContentView(mView);
		// Resizes the window when a soft keyboard appears.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Runs after the views are found and btnInstall is set, both of which initUiData relies
		// on.
		initData();
	}

	private void initData() {
		initUiParams();
		initUiData();
		mOneLayout.setOnClickListener(this);
	}

	private void initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mSize, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mName, SDKConstants.TEXT_SIZE_48);
		// The heading reads Download management and the third button Back.
		mTitle.setText("下载管理");
		mThree.setText("返回");
	}

	private String formatSize(int totalSize) {
		StringBuilder sb = new StringBuilder(50);
		// Same kilobyte/megabyte choice as the list adapter, for the total only: 2097152 bytes
		// gives 2.00 M, 700000 bytes gives 683.59 K.
		float num = (float) totalSize / 1024 / 1024;
		if (num < 1) {
			sb.append(String.format("%1$.2f K ", (float) totalSize / 1024));
		} else {
			sb.append(String.format("%1$.2f M ", num));
		}
		return sb.toString();
	}

	private void initUiData() {
		if (downloadTask != null) {
			if (URLUtil.isHttpUrl(downloadTask.getThumbnail())) {
				ImageLoaderUtil
						.getInstance()
						.downLoadImage(
								mContext.getApplicationContext(),
								mIcon,
								downloadTask.getThumbnail(),
								false,
								false,
								null,
								null);
			}
			mSize.setText("应用大小：" + formatSize(downloadTask.getTotalSize()));
			mName.setText(downloadTask.getTitle());
			// A locally found app gets Cancel whatever its state; otherwise the first label names
			// the action onClick takes for that state: Pause, Continue, Redownload, Install, or
			// Cancel while initializing. The second button always reads Delete.
			if (btnInstall) {
				mOne.setText("取消");
				mTwo.setText("删除");
			} else {
				switch (downloadTask.getDownloadState()) {
				case INITIALIZE:
					mOne.setText("取消");
					mTwo.setText("删除");
					break;
				case DOWNLOADING:
					mOne.setText("暂停");
					mTwo.setText("删除");
					break;
				case PAUSE:
					mOne.setText("继续");
					mTwo.setText("删除");
					break;
				case FAILED:
					mOne.setText("重新下载");
					mTwo.setText("删除");
					break;
				case FINISHED:
					mOne.setText("安装");
					mTwo.setText("删除");
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Both this switch and initUiData branch on btnInstall and the task state, but the state
		// is read again at click time.
		if (arg0.getId() == R.id.one_layout) {
			if (this.btnInstall) {
				dismiss();
			} else {
				switch (downloadTask.getDownloadState()) {
				case INITIALIZE:
					dismiss();
					break;
				case DOWNLOADING:
					DownloadTaskManager.getInstance(mContext).pauseDownload(
							downloadTask);
					dismiss();
					break;
				case PAUSE:
					DownloadTaskManager.getInstance(mContext).continueDownload(
							downloadTask);
					dismiss();
					break;
				// A failed download is resumed with continueDownload, the same call as a paused
				// one.
				case FAILED:
					DownloadTaskManager.getInstance(mContext).continueDownload(
							downloadTask);
					dismiss();
					break;
				case FINISHED:
					dismiss();
					// Files whose URL ends in .teapk open XboxInstallPopupWindow at the bottom
					// centre of the activity's R.id.main view; the cast requires mContext to be an
					// Activity.
					if (downloadTask.getUrl().endsWith(".teapk")) {
						XboxInstallPopupWindow popUpWindow = new XboxInstallPopupWindow(
								this.mContext,
								downloadTask,
								downloadTask.getFilePath()
										+ "/"
										+ downloadTask.getFileName());
						popUpWindow
								.showAtLocation((View) ((Activity) (this.mContext))
										.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
										0, 0);
					} else {
						// Other files get an install intent for filePath/fileName; when SDKHelper
						// returns null nothing is started.
						Intent intent = SDKHelper
								.buildInstallApp(downloadTask.getFilePath() + "/"
										+ downloadTask.getFileName());
						if (intent != null) {
							mContext.startActivity(intent);
						}
					}
					break;
				}
			}

		} else if (arg0.getId() == R.id.three_layout) {
			// Back closes the popup without touching the task.
			dismiss();

		}
	}
}
