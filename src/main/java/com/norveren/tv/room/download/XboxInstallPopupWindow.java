/*
 * Installs a game from a local zip package in a full-screen popup. A worker thread reads
 * config.dat from the zip, and the UI thread compares its declared full size with free external
 * storage. Extraction into the external storage root runs on a second worker thread, with the
 * progress bar updated from its callbacks, and the system installer is then opened on the
 * extracted APK. Every worker-thread UI update goes through runOnUiThread on the context, so the
 * context passed in must be an Activity. Dismissing the popup sets the cancelled flag and marks
 * the stored TEAPK record with state 1.
 */
package com.norveren.tv.room.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAPK;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.sdk.util.StorageUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.util.UnzipHelper;
import com.norveren.tv.room.util.UnzipProgressListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XboxInstallPopupWindow extends PopupWindow implements View.OnClickListener {

	private DownloadTask downloadTask;

	private View mView;
	private RelativeLayout mContentLayout;
	private LinearLayout mMessageLayout;
	private ImageView mIcon;
	private RelativeLayout mOneLayout;
	private TextView mOne;
	private TextView mName;
	private TextView mTitle;
	private ProgressBar mProgressBar;

	private Context mContext;

	private String locZip;// 本地安装包程序所在路径
	private String locUnzip;// 本地安装包程序需要解压的路径
	private String locApk;
	private long fullSize;
	/**
	 * Parsed config.dat, read again by onUnzipStart for the saved record and by the interrupt
	 * callback for its "extract" key.
	 */
	private JSONObject dat;
	private String apkName;
	/**
	 * Set only by the dismiss listener; checked on the UI thread before the space check and before
	 * the installer is launched.
	 */
	private volatile boolean cancelled;

	/**
	 * The popup is full-screen, focusable so key presses reach it, and has a transparent
	 * background; reading the zip starts here, before the popup is shown.
	 */
	public XboxInstallPopupWindow(Context mContext, DownloadTask downloadTask, String file) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.downloadTask = downloadTask;
		this.mContext = mContext;
		mView = inflater.inflate(R.layout.xbox_install_popupwindow, null);

		mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.content_layout, mContentLayout);
		mMessageLayout = (LinearLayout) DensityUtil.setView(mView, R.id.message_layout, mMessageLayout);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
		mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout, mOneLayout);
		mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
		mName = (TextView) DensityUtil.setView(mView, R.id.name, mName);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mProgressBar = (ProgressBar) DensityUtil.setView(mView, R.id.download_progress, mProgressBar);
		
		setContentView(mView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置布局
		setContentView(mView);
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置可以获得焦点
		setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		// Must be assigned before initData, which reads the zip only when this path is non-empty.
		this.locZip = file;
		initData();
		
		// Runs on every dismissal, including the dismiss after a finished unzip, so that path also
		// writes state 1 to the stored record.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelled = true;
				interruptInstall();
			}
		});
	}

	private void initData() {
		initUiParams();
		initUiData();

		mOneLayout.setOnClickListener(this);

		// Extraction target and the base directory that isWithinUnzipDir checks against.
		locUnzip = Environment.getExternalStorageDirectory().getPath();

		Log.d("TEA", "teapk storage: " + locUnzip);
		if (!TextUtils.isEmpty(locZip)) {
			onReadZipFile();
		}
	}

	private void initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mName, SDKConstants.TEXT_SIZE_48);
		
		mTitle.setText("安装游戏");
		mOne.setText("取消");
	}

	private void initUiData() {
		if (null != downloadTask) {
			if (URLUtil.isHttpUrl(downloadTask.getThumbnail())) {
				ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mIcon,
						downloadTask.getThumbnail(), false, false, null, null);
			}
			mName.setText("正在安装");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.one_layout) {
			// The dismiss listener calls interruptInstall again, which rewrites the same state.
			interruptInstall();
			dismiss();
		}
	}

	public void onReadZipFile() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing "apk" or "fullsize" key throws JSONException, which shows the
					// config error and stops before any space check or unzip.
					dat = new JSONObject(UnzipHelper.readZipFile(locZip, "config.dat"));
					Log.d("TEA", "dat: " + dat.toString());
					apkName = dat.getString("apk");
					fullSize = dat.getLong("fullsize");
				
					locApk = locUnzip + "/" + apkName;
					// Canonical resolution catches traversal: with the root /storage/emulated/0,
					// "game.apk" stays inside, while "../../data/x.apk" resolves outside and
					// locApk becomes null.
					if (!isWithinUnzipDir(new File(locApk))) {
						Log.e("TEA", "apk path outside storage: " + apkName);
						locApk = null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("TEA", e.getMessage());
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							mName.setText("读取安装包配置出错");
						}
					});
					return;
				}

				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (cancelled) {
							return;
						}
						long freeSize = StorageUtil.getAvailableExternalMemorySize();
						Log.d("TEA", fullSize + "," + freeSize);

						// A parse failure returns above, so unzip only starts with dat set.
						if (fullSize > freeSize) {
							mName.setText("存储空间不足，请卸载游戏或应用获取存储空间。");
						} else {
							onUnzipStart();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The worker thread saves a TEAPK record with state 0 and the config JSON, runs the unzip
	 * synchronously, then shows the completion text and dismisses on the UI thread.
	 */
	public void onUnzipStart() {
		UnzipHelper.UnzipHelperArgs unzipArgs = new UnzipHelper.UnzipHelperArgs(4096, downloadTask
				.getPackagename(), new UnzipProgressListener() {

					/**
					 * 解压进度回调
					 * 
					 * @param percentage
					 */
					public void unzipProgressCallback(final float percentage) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// The (int) cast truncates, so a percentage of 0.375 sets progress
								// 37.
								mProgressBar.setProgress((int) (percentage * 100));
							}
						});

					}

					/**
					 * 解压完成回调
					 * 
					 * @param status
					 */
					public void unzipFinishedCallback(int status) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// Null when config.dat named a path outside locUnzip; no
								// installer is started then, nor after the user cancelled.
								if (null == locApk || cancelled) {
									return;
								}
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(new File(locApk)), "application/vnd.android.package-archive");
								mContext.startActivity(intent);
							}
						});
					}

					/**
					 * 一个文件解压完成
					 * 
					 * @param name
					 *            解压完成的文件名称
					 * @param status
					 *            解压状态
					 */
					public void unzipFileDecompressedCallback(final String name, final int status) {

						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								// Only non-zero statuses are shown, and each one overwrites the
								// previous message.
								if (0 != status) {
									mName.setText("解压 '" + name + "'出错");
								}
							}
						});

					}

					/**
					 * 终止解压操作
					 */
					public void unzipInterruptCallback() {
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								try {
									// "extract" is appended to the root without a separator, so it
									// must start with "/": "/games" gives
									// /storage/emulated/0/games/ followed by the package name.
									String path = locUnzip + dat.getString("extract") + "/"
											+ downloadTask.getPackagename();
									Log.d("TEA", "unzipInterruptCallback delete: " + path);
									File target = new File(path);
									if (isWithinUnzipDir(target)) {
										deleteRecursive(target);
									} else {
										Log.e("TEA", "delete path outside storage: " + path);
									}
									// The stored record is removed even when the delete was
									// skipped.
									SDKHelper.deleteTeapk(downloadTask.getPackagename());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}

				});
		final Runnable unzipRunnable = (new Runnable() {
			public void run() {
				UnzipHelper.unzip(locZip, locUnzip, unzipArgs);
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				// interruptInstall looks up this record by package name to mark it.
				TeaSDK.localDB.saveTeapk(new TEAPK(downloadTask.getPackagename(), dat.toString(), 0));
				unzipRunnable.run();
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						mName.setText("解压已经完成");
						dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling such as
	 * /storage/emulated/0x from matching /storage/emulated/0, and it also means the root itself
	 * does not count as inside. An IOException yields false.
	 */
	private boolean isWithinUnzipDir(File file) {
		try {
			String base = new File(locUnzip).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Depth-first: children are deleted before their parent because File.delete fails on a
	 * non-empty directory. Failures are logged, not thrown.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				File temp = new File(fileOrDirectory, children[i]);
				deleteRecursive(temp);
			}
		}
		if (!fileOrDirectory.delete()) {
			Log.d("TEA", "DELETE FAIL");
		}
	}

	/**
	 * Does nothing when no record exists for the package, for example if the popup is dismissed
	 * before the unzip thread saves it.
	 */
	private void interruptInstall() {
		TEAPK teapk = TeaSDK.localDB.getTeapk(downloadTask.getPackagename());
		if (null != teapk) {
			teapk.setState(1);
			TeaSDK.localDB.saveTeapk(teapk);
		}
	}

}
