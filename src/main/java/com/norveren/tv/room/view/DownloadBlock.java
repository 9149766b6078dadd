/*
 * Renders one download task as a focusable, clickable list row. The constructor inflates
 * download_list_item, looks up its children through DensityUtil.setView and adds the inflated view
 * as its only child. A caller assigns the public downloadTask field, then calls initData, which
 * sizes the texts and fills in icon, title, size, progress and state. notifyDataSetChanged repeats
 * the numeric and state refresh whenever the task changes, and setTaskState lets an installed
 * package take precedence over the download state.
 */
package com.norveren.tv.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.download.DownloadState;
import com.norveren.tv.room.download.DownloadTask;
import com.norveren.tv.room.download.Res;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class DownloadBlock extends RelativeLayout {

    private Context mContext;
    public  View mView;
    private PackageManager pm;

    public RelativeLayout mContentLayout;
    private ImageView mIcon;
    private ProgressBar mProgressBar;
    private TextView mPercent;
    private TextView mTitle;
    private TextView mStatusText;
    private TextView mSize;
    public  DownloadTask downloadTask;
    SimpleDateFormat sf = new SimpleDateFormat("mm:ss ");


    public DownloadBlock(Context context) {
        super(context);
        mContext = context;
        pm = mContext.getPackageManager();
        mView = LayoutInflater.from(context).inflate(
                R.layout.download_list_item, null);
        mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.content_layout,
                mContentLayout);
        mIcon = (ImageView) DensityUtil.setView(mView, R.id.game_icon, mIcon);
        mProgressBar = (ProgressBar) DensityUtil.setView(mView,
                R.id.download_progress, mProgressBar);
        mPercent = (TextView) DensityUtil.setView(mView, R.id.percent, mPercent);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mStatusText = (TextView) DensityUtil.setView(mView, R.id.state, mStatusText);
        mSize = (TextView) DensityUtil.setView(mView, R.id.size, mSize);

        setId(SDKHelper.generateViewId());
        setBackgroundResource(R.drawable.main_block_selector);
        // The block, not its inflated child, is made the focus and click target, with
        // main_block_selector as its background.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        addView(mView);
    }

    /**
     * A null listener is ignored, leaving any listener already set in place.
     */
    public void initOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            setOnClickListener(onClickListener);
        }
    }

    public void initData() {
        initUiParams();
        initUiData();
    }

    /**
     * Reads downloadTask without a null check, so the field must be set first. Progress is
     * finished over total as a float, times 100, then truncated: 512000 of 2048000 bytes gives 25.
     * With a total of 0 the float result is NaN or Infinity, which casts to 0 or
     * Integer.MAX_VALUE.
     */
    public void notifyDataSetChanged() {
        mSize.setText(formatSize(downloadTask.getFinishedSize(),
                downloadTask.getTotalSize()));
        int progress = (int) ((float) downloadTask.getFinishedSize() / downloadTask
                .getTotalSize() * 100);
        // Only a positive value moves the bar, so a result of 0 here leaves whatever progress the
        // bar already shows.
        if (progress > 0) {
            mProgressBar.setProgress(progress);
        }
        // A finished task always reads 100 percent, whatever the truncated figure above came to.
        if (downloadTask.getDownloadState() == DownloadState.FINISHED) {
            mPercent.setText("下载" + "100" + "%");
        } else {
            mPercent.setText("下载" + progress+ "%");
        }
        if (downloadTask.getSpeed() > 0) {
            int speedTime = (downloadTask.getTotalSize() - downloadTask.getFinishedSize())
                    / 1024 / downloadTask.getSpeed();

            if (speedTime > 0) {
                Long ms = (long) (speedTime * 1000);
                Date date = new Date(ms);
            }
        }
        setTaskState();
    }

    private void setTaskState() {
        // An app found for the task's package name overrides every download state: the bar is
        // forced to 100 and the state reads as installed.
        if (SDKHelper.checkLocalApp(mContext, downloadTask.getPackagename()) != null) {
            mProgressBar.setProgress(100);
            mStatusText.setText("安装完成");
        } else {
            switch (downloadTask.getDownloadState()) {
                case INITIALIZE:
                    mStatusText.setText(Res.getInstance(mContext).getString("download_initial"));
                    break;
                case DOWNLOADING:
                    int speed = downloadTask.getSpeed();
                    mStatusText.setText("正在下载");
                    break;
                case PAUSE:
                    mStatusText.setText("暂停");
                    // Unlike notifyDataSetChanged, the paused case writes the computed progress
                    // even when it is 0.
                    int progress = (int) ((float) downloadTask.getFinishedSize() / downloadTask
                            .getTotalSize() * 100);
                    mProgressBar.setProgress(progress);
                    break;
                case FINISHED:
                    mProgressBar.setProgress(100);
                    mStatusText.setText("下载完成");
                    break;
                case FAILED:
                    mStatusText.setText("下载失败");
                    break;
                default:
                    break;
            }
        }
    }

    private void initUiParams() {
        // These three sizes are set directly in pixels, each base constant scaled by
        // SDKConstants.rateHeight; the size text goes through DensityUtil instead.
        mPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (SDKConstants.TEXT_SIZE_24*SDKConstants.rateHeight));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (SDKConstants.TEXT_SIZE_36*SDKConstants.rateHeight));
        mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (SDKConstants.TEXT_SIZE_24*SDKConstants.rateHeight));
        DensityUtil.setTextSize(mSize, SDKConstants.TEXT_SIZE_24);
    }

    private void initUiData() {
        // Without a task nothing is filled in, although initUiParams has already run.
        if (downloadTask == null)
            return;

        if (URLUtil.isHttpUrl(downloadTask.getThumbnail())) {
            ImageLoaderUtil.getInstance().downLoadImage(
                    mContext.getApplicationContext(), mIcon,
                    downloadTask.getThumbnail(), false, false, null, null);
        }

        if (SDKHelper.isNotBlank(downloadTask.getTitle())) {
            mTitle.setText(downloadTask.getTitle());
        }

        notifyDataSetChanged();
        setTaskState();
    }


    /**
     * Formats each size in K below 1 MB and in M from 1 MB up, with two decimals and the default
     * locale: finished 524288 and total 3145728 bytes give "512.00 K / 3.00 M ".
     */
    private String formatSize(int finishedSize, int totalSize) {
        StringBuilder sb = new StringBuilder(50);
        float nowSize = finishedSize / 1024f / 1024f;
        if (nowSize < 1) {
            sb.append(String.format("%1$.2f K / ", finishedSize / 1024f));
        } else {
            sb.append(String.format("%1$.2f M / ", nowSize));
        }
        float totals = totalSize / 1024f / 1024f;
        if (totals < 1) {
            sb.append(String.format("%1$.2f K ", totalSize / 1024f));
        } else {
            sb.append(String.format("%1$.2f M ", totals));
        }
        return sb.toString();
    }

}
