/*
 * Shows one download task in a full-width popup with its icon, title and size, plus two action
 * buttons. The constructor checks whether the task's package is installed, inflates and scales the
 * views, then sets the button labels from that check and the task's DownloadState. Clicking the
 * first button reads the same check and state again: it pauses or resumes through
 * DownloadTaskManager, opens the package installer for a finished file, or just dismisses. The
 * second button runs the listener the caller passes in. The labels in initUiData and the actions
 * in onClick must stay in step.
 */
package com.norveren.tv.room.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private RelativeLayout mContentLayout;
    private RelativeLayout mMessageLayout;
    private ImageView mIcon;
    private TextView mName;
    private RelativeLayout mOneLayout;
    private TextView mOneText;
    private RelativeLayout mTwoLayout;
    private TextView mTwoText;
    private TextView mSize;
    private TextView mSizeTitle;

    /**
     * True when checkLocalApp returns non-null for the task's package at construction. It is never
     * recomputed, so installing or removing the app while the window is open changes neither
     * labels nor clicks.
     */
    private boolean btnInstall;
    private Game mGame;
    private Context mContext;
    private DownloadTask downloadTask;


    private DataChangeLister dataChangeLister;


    /**
     * The task is used on the next lines before any null check, so it must be non-null here.
     */
    public DownloadPopupWindow(Context context, DownloadTask  task, DataChangeLister dataChangeLister, View.OnClickListener deleteTask) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.downloadTask = task;
        if (dataChangeLister != null) {
            this.dataChangeLister = dataChangeLister;
        }
        if (SDKHelper.checkLocalApp(context,downloadTask.getPackagename()) == null) {
            btnInstall = false;
        } else {
            btnInstall = true;
        }

        mContext = context;
        mView = inflater.inflate(R.layout.download_popupwindow, null);
        mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
        mMessageLayout = (RelativeLayout) mView.findViewById(R.id.message_layout);
        mIcon = (ImageView) mView.findViewById(R.id.icon);
        mName = (TextView) mView.findViewById(R.id.name);
        mOneLayout = (RelativeLayout) mView.findViewById(R.id.one_op_layout);
        mOneText = (TextView) mView.findViewById(R.id.one_text);
        mTwoLayout = (RelativeLayout) mView.findViewById(R.id.two_op_layout);
        mTwoText = (TextView) mView.findViewById(R.id.two_text);
        mSize = (TextView) mView.findViewById(R.id.size);
        mSizeTitle = (TextView) mView.findViewById(R.id.size_title);
        // Only the second button goes to the caller's listener; this class's onClick handles just
        // the first button.
        mTwoLayout.setOnClickListener(deleteTask);

        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽和高
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Must run after every findViewById above, since initData reads those fields.
        initData();
    }


    /**
     * The click listener is attached only after sizing and labels are set.
     */
    private void initData() {
        initUiParams();
        initUiData();

        mOneLayout.setOnClickListener(this);

    }

    private void initUiParams() {
        DensityUtil.setLocalPxSize(mContentLayout);
        DensityUtil.setLocalPxMargin(mIcon);
        DensityUtil.setLocalPxSize(mIcon);
        DensityUtil.setLocalPxMargin(mName);
        DensityUtil.setLocalPxMargin(mOneLayout);
        DensityUtil.setLocalPxSize(mOneLayout);
        DensityUtil.setLocalPxMargin(mTwoLayout);
        DensityUtil.setLocalPxSize(mTwoLayout);
        DensityUtil.setLocalPxMargin(mSizeTitle);
        DensityUtil.setLocalPxMargin(mSize);
        // Sizes are in raw pixels, a base constant times SDKConstants.rateHeight, so the user's
        // system font scale does not affect them.
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
        mSizeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
        mSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_30 * SDKConstants.rateHeight);
        mOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
        mTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);

    }



    /**
     * Example: 524288 bytes gives 0.5 MB, which is under 1, so the result is "512.00 K ". 3145728
     * bytes gives "3.00 M ". Zero gives "0.00 K ". The output keeps a trailing space and uses the
     * default locale's decimal mark.
     */
    private String formatSize(int totalSize) {
        StringBuilder sb = new StringBuilder(50);
        float total = totalSize / 1024F / 1024F;
        if (total < 1F) {
            sb.append(String.format("%1$.2f K ",  totalSize / 1024F));
        } else {
            sb.append(String.format("%1$.2f M ",  total));
        }
        return sb.toString();
    }

    private void initUiData() {

        if (downloadTask == null) {
            return;
        }
        // The icon loads only when URLUtil.isHttpUrl accepts the thumbnail; otherwise the layout's
        // own image stays.
        if (URLUtil.isHttpUrl(downloadTask.getThumbnail()))
            ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mIcon, downloadTask.getThumbnail(), false, false, null, null);
        mName.setText(downloadTask.getTitle());
        mSizeTitle.setText("应用大小:");
        mSize.setText(formatSize(downloadTask.getTotalSize()));
        // An installed app overrides the download state. The first button reads "取消", and onClick
        // then only dismisses.
        if (btnInstall) {
            mOneText.setText("取消");
            mTwoText.setText("删除");
        } else {
            // Each label names what onClick does for that state: DOWNLOADING pauses, FAILED and
            // PAUSE both resume, FINISHED installs. The second label is "删除" in every state.
            switch (downloadTask.getDownloadState()) {
                case INITIALIZE:
                    mOneText.setText("取消");
                    mTwoText.setText("删除");
                    break;
                case DOWNLOADING:
                    mOneText.setText("暂停");
                    mTwoText.setText("删除");

                    break;
                case FAILED:
                    mOneText.setText("重新下载");
                    mTwoText.setText("删除");

                    break;
                case FINISHED:
                    mOneText.setText("安装");
                    mTwoText.setText("删除");

                    break;
                case PAUSE:
                    mOneText.setText("继续");
                    mTwoText.setText("删除");

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_op_layout:

                // Mirrors the installed branch in initUiData, so the labels and the actions match.
                if (btnInstall) {
                    dismiss();
                } else {
                    switch (downloadTask.getDownloadState()) {
                        case INITIALIZE:
                            dismiss();

                            break;
                        case DOWNLOADING:
                            DownloadTaskManager.getInstance(mContext).pauseDownload(downloadTask);
                            dismiss();
                            break;
                        case FAILED:
                            // A failed task is retried with continueDownload, the same call used
                            // for PAUSE.
                            DownloadTaskManager.getInstance(mContext).continueDownload(downloadTask);
                            dismiss();
                            break;
                        case FINISHED:
                            dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + downloadTask.getFilePath() + "/" + downloadTask.getFileName()), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mContext.startActivity(intent);

                            break;
                        case PAUSE:
                            DownloadTaskManager.getInstance(mContext).continueDownload(downloadTask);

                            dismiss();
                            break;
                    }
                }
                break;
        }
    }


    /**
     * This is the type of the listener passed to the constructor; the constructor stores only a
     * non-null value.
     */
    public interface DataChangeLister {
        void onRemove();
    }
}
