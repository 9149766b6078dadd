/*
 * Full-screen exit confirmation popup built from dialog_exit, with a title, a message and two
 * buttons. The constructor sets texts and sizes, hides the teagzhlayout block when
 * SDKConstants.TEA_LOGIN_FLAG is 1, puts initial focus on the return button and loads an image
 * into mTeaImage. onClick either only closes the popup, or closes it and then calls
 * MyApplication's exit.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;

/**
 * 退出提示弹窗
 */
public class XboxExitPopUpWindow extends PopupWindow implements View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout mOneLayout;

    private RelativeLayout mTwoLayout;

    private LinearLayout mOpLayout;

    private TextView mOne;

    private TextView mTwo;

    public RelativeLayout mExitNoLayout;

    public RelativeLayout mExitSureLayout;

    private Context mContext;

    private RelativeLayout mTeagzhlayout;

    private ImageView mTeaImage;

    private RelativeLayout mContentLayout;
    private TextView mTitle;
    private TextView mMessage;
    private View mView;

    private TextView mTeaGzh;
    private TextView mMessage1;

    /**
     * Everything is configured here; the caller still has to show the popup through one of
     * PopupWindow's show methods.
     */
    public XboxExitPopUpWindow(Context context) {
        super();
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 这个是你界面的layout文件
        mView = inflater.inflate(R.layout.dialog_exit, null);
        // 获取各个布局view
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mMessage = (TextView) DensityUtil.setView(mView, R.id.message, mMessage);
        mTeagzhlayout = (RelativeLayout) DensityUtil.setView(mView, R.id.teagzhlayout, mTeagzhlayout);
        mTeaImage = (ImageView) DensityUtil.setView(mView, R.id.teagzh, mTeaImage);
        mContentLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.contentlayout, mContentLayout);

        mTeaGzh = (TextView) DensityUtil.setView(mView, R.id.teagzh_text, mTeaGzh);

        mOpLayout = (LinearLayout) DensityUtil.setView(mView, R.id.oplayout, mOpLayout);
        mOne = (TextView) DensityUtil.setView(mView, R.id.one, mTeaGzh);
        mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTeaGzh);
        mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout, mOneLayout);
        mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_layout, mTwoLayout);
        mOneLayout.setOnClickListener(this);
        mTwoLayout.setOnClickListener(this);
        // When the flag is 1, the teagzhlayout block is hidden but keeps its space in the layout,
        // as INVISIBLE does.
        if (SDKConstants.TEA_LOGIN_FLAG == 1) {
            mTeagzhlayout.setVisibility(View.INVISIBLE);
        }
        DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mTeaGzh, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);
        mTeaGzh.setText("关注游戏茶餐厅公众号");
        mMessage1 = (TextView) DensityUtil.setView(mView, R.id.message1, mMessage1);
        DensityUtil.setTextSize(mMessage1, SDKConstants.TEXT_SIZE_24);
        mTitle.setText("退出提示");
        mMessage.setText("您真的要退出游戏茶餐厅吗？");
        // The second message gets its text but stays invisible, so it still takes up room without
        // being seen.
        mMessage1.setVisibility(View.INVISIBLE);
        mMessage1.setText("加入QQ群100000000，参与活动，领取红包。");
        mOne.setText("退出");
        mTwo.setText("返回");
        // Focus starts on the return button, so a single confirm press on the remote closes the
        // popup rather than quitting.
        mTwoLayout.requestFocus();
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 加载图片
        ImageLoaderUtil.getInstance().downLoadImage(mContext.getApplicationContext(), mTeaImage, SDKConstants.BACK_IMAGE, true, false, null, null);

    }

    /**
     * Any view id other than the two buttons is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.two_layout) {
            dismiss();
        } else if (v.getId() == R.id.one_layout) {
            // The popup is dismissed before exit runs, so its window is already gone when the
            // application exit starts.
            dismiss();
            MyApplication.getInstance().exit();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
