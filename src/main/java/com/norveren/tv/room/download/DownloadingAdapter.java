/*
 * Supplies list rows for download tasks, one per element of the list given to the constructor,
 * which the adapter reads directly for count, items and binding. When a row view is inflated, its
 * child views are scaled with DensityUtil and sized from SDKConstants. The row is then filled from
 * its task: title, finished/total size text, an HTTP thumbnail, a progress bar with a percent
 * label, and a status label chosen by the task's DownloadState. formatSize builds the size text,
 * picking kilobytes or megabytes for each value.
 */
package com.norveren.tv.room.download;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;

import java.util.List;

public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Same list passed to the superclass; getCount, getItem and getView read this field rather
	 * than going through the superclass.
	 */
	private List<DownloadTask> mTaskList;
	private static final String TAG = "DownloadItemAdapter";

	public DownloadingAdapter(Context context, int textViewResourceId,
			List<DownloadTask> taskList) {
		super(context, textViewResourceId, taskList);
		this.mTaskList = taskList;
		mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	public DownloadTask getItem(int position) {
		return mTaskList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the task.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			DownloadTask task = mTaskList.get(position);
			// The layout is looked up by resource name, and with a null parent the root's layout_
			// attributes are not applied.
			convertView = mLayoutInflater.inflate(Res.getInstance(mContext)
					.getLayout("download_list_item"), null);
			ViewHolder holder = new ViewHolder();
			holder.mContentLayout = (RelativeLayout) convertView
					.findViewById(R.id.content_layout);
			DensityUtil.setLocalPxSize(holder.mContentLayout);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.game_icon);
			DensityUtil.setLocalPxSize(holder.mIcon);
			DensityUtil.setLocalPxMargin(holder.mIcon);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			DensityUtil.setLocalPxSize(holder.mProgressBar);
			DensityUtil.setLocalPxMargin(holder.mProgressBar);
			holder.mPercent = (TextView) convertView
					.findViewById(R.id.percent);
			// Text size is in pixels, scaled by rateHeight so labels follow the screen height.
			holder.mPercent
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTitle
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
			holder.mStatusText = (TextView) convertView
					.findViewById(R.id.state);
			holder.mStatusText
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
			DensityUtil.setLocalPxMargin(holder.mStatusText);
			holder.mSize = (TextView) convertView.findViewById(R.id.size);
			holder.mSize
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
			holder.mTitle.setText(task.getTitle());
			holder.mSize.setText(formatSize(task.getFinishedSize(),
					task.getTotalSize()));
			// Only http: URLs pass this check; for any other value the icon keeps whatever the
			// inflated layout shows.
			if (URLUtil.isHttpUrl(task.getThumbnail())) {
				ImageLoaderUtil
						.getInstance()
						.downLoadImage(
								mContext.getApplicationContext(),
								holder.mIcon,
								task.getThumbnail(),
								false,
								false,
								null,
								null);
			}
			// Float division keeps the fraction: 512000 of 1024000 bytes gives 0.5 * 100 = 50. If
			// both sizes are 0 the quotient is NaN, and casting NaN to int gives 0.
			int percent = (int) ((float) (((float) task.getFinishedSize()) / ((float) task
					.getTotalSize())) * 100);
			// A zero percent leaves the bar at the layout's default value.
			if (percent > 0) {
				holder.mProgressBar.setProgress(percent);
			}
			// Finished tasks read 100% whatever the byte counts say.
			if (task.getDownloadState() == DownloadState.FINISHED) {
				holder.mPercent.setText("下载100%");
			} else {
				holder.mPercent.setText("下载" + percent + "%");
			}
			switch (mTaskList.get(position).getDownloadState()) {
			case INITIALIZE:
				holder.mStatusText.setText(Res.getInstance(mContext)
						.getString("download_initial"));
				break;
			case DOWNLOADING:
				holder.mStatusText.setText("正在下载");
				break;
			case FAILED:
				holder.mStatusText.setText("下载失败");
				break;
			case FINISHED:
				// Fills the bar even if the computed percent came out below 100.
				holder.mProgressBar.setProgress(100);
				holder.mStatusText.setText("下载完成");
				break;
			case PAUSE:
				holder.mStatusText.setText("暂停");
				break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout mContentLayout;
		public TextView mPercent;
		public ProgressBar mProgressBar;
		public ImageView mIcon;
		public TextView mTitle;
		public TextView mStatusText;
		public TextView mSize;
	}

	private String formatSize(int finishedSize, int totalSize) {
		StringBuilder sb = new StringBuilder(50);
		// Bytes to megabytes; below 1 MB the value is printed in kilobytes instead. Example:
		// 512000 bytes is about 0.49 MB, so it prints 500.00 K; 3145728 bytes prints 3.00 M.
		float num = (float) finishedSize / 1024 / 1024;
		if (num < 1) {
			sb.append(String.format("%1$.2f K / ", (float) finishedSize / 1024));
		} else {
			sb.append(String.format("%1$.2f M / ", num));
		}
        // Same unit choice for the total, without the slash, so the result reads like 500.00 K /
        // 3.00 M.
        num = (float)totalSize / 1024 / 1024;
        
        if (num < 1) {
            sb.append(String.format("%1$.2f K ", (float)totalSize / 1024));
        } else {
            sb.append(String.format("%1$.2f M ", num));
        }

		return sb.toString();
	}
}
