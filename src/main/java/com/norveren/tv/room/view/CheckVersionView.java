/*
 * showDownloadDialog must be called on the main thread. It shows a non-cancelable progress dialog
 * and starts a worker thread that streams the APK to external storage. The worker reports
 * percentages and the final outcome through a main-looper handler, because the dialog and the
 * activity start may only be touched there. On success the saved file goes to the installer
 * intent; otherwise the dialog closes and a toast is shown.
 */
package com.norveren.tv.room.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norveren.sdk.util.SDKHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's upgrade: downloads the new APK from the given URL under a progress dialog, then hands
 * it to the package installer.
 */
public class CheckVersionView {

	private final Context mContext;
	private final String mUrl;
	private final String mTitle;
	/**
	 * Bound to the main looper so the worker thread can post dialog updates.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mDialog;

	public CheckVersionView(Context context, String url, String title) {
		mContext = context;
		mUrl = url;
		mTitle = title;
	}

	public void showDownloadDialog() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setTitle(mTitle);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		// The dialog cannot be dismissed by the user, so it stays until the worker posts the
		// outcome.
		mDialog.setCancelable(false);
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "upgrade download").start();
	}

	private void download() {
		// The last path segment excludes the query, so ".../app-2.apk?x=1" gives "app-2.apk"; a
		// URL with no path gives null and the name "update.apk".
		String name = Uri.parse(mUrl).getLastPathSegment();
		final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/TEA",
				name == null ? "update.apk" : name);
		HttpURLConnection conn = null;
		boolean ok = false;
		try {
			// The result of mkdirs is not checked; a directory that cannot be made shows up as an
			// exception from FileOutputStream.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any other status leaves ok false, so the failure toast is shown.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// -1 when the server sends no length; then no progress is posted.
				long total = conn.getContentLength();
				long done = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// done * 100 is computed in long, avoiding int overflow; e.g.
							// 5,000,000 of 20,000,000 bytes gives 25.
							final int percent = (int) (done * 100 / total);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mDialog.setProgress(percent);
								}
							});
						}
					}
				} finally {
					out.close();
				}
				// An unknown length accepts any read that reached end of stream. A known length
				// demands the exact byte count, so a cut-off download fails.
				ok = total < 0 || done == total;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is closed in both outcomes before the install or the toast.
				mDialog.dismiss();
				if (success) {
					Intent intent = SDKHelper.buildInstallApp(file.getPath());
					// A null intent ends the upgrade silently.
					if (intent != null) {
						mContext.startActivity(intent);
					}
				} else {
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
