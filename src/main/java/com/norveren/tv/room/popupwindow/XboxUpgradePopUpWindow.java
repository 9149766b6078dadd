/*
 * Shows an app-update prompt as a full-screen popup built from a Version. The version's changelog
 * becomes the message, and two buttons offer to upgrade or to decline. The window handles its own
 * button clicks. Accepting opens a download dialog through CheckVersionView with the version's
 * URL. Declining either exits the application when the version's isforced value is 1, or, when the
 * popup was opened from an AppLoadActivity, restarts that activity's loading queries.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Version;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.CheckVersionView;

public class XboxUpgradePopUpWindow extends PopupWindow implements OnClickListener, OnFocusChangeListener {

    private View mView;
    private Context mContext;
    private RelativeLayout mContentlayout;

    private TextView mTitle;
    private TextView mMessage;
    private RelativeLayout mTeagzhlayout;
    private ImageView mTeaImage;
    private TextView mTeaGzh;
    private LinearLayout mOpLayout;
    private TextView mOne;
    private TextView mTwo;
    private RelativeLayout mOneLayout;
    private RelativeLayout mTwoLayout;

    public RelativeLayout mExitSureLayout;
    public RelativeLayout mExitNoLayout;

    /**
     * Read in the constructor for the changelog and again on each click for the URL and the
     * isforced value, so it must be non-null. Replacing it after construction changes what a click
     * does but not the text already shown.
     */
    public Version mVersion;

    public XboxUpgradePopUpWindow(Context context, Version version){
        this.mContext = context;
        this.mVersion = version;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_upgrade, null);

        mContentlayout = (RelativeLayout) DensityUtil.setView(mView, R.id.contentlayout, mContentlayout);

        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mMessage = (TextView) DensityUtil.setView(mView, R.id.message, mMessage);

        mTeagzhlayout = (RelativeLayout) DensityUtil.setView(mView, R.id.teagzhlayout, mTeagzhlayout);
        mTeaImage = (ImageView) DensityUtil.setView(mView, R.id.teagzh, mTeaImage);
        mTeaGzh = (TextView) DensityUtil.setView(mView, R.id.teagzh_text, mTeaGzh);

        mOpLayout = (LinearLayout) DensityUtil.setView(mView, R.id.oplayout, mOpLayout);
        mOne = (TextView) DensityUtil.setView(mView, R.id.one, mTeaGzh);
        mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTeaGzh);

        mOneLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.one_layout, mOneLayout);
        mTwoLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.two_layout, mTwoLayout);

        // Both button containers send their clicks to onClick on this instance. The labels inside
        // them come from string resources.
        mOneLayout.setOnClickListener(this);
        mTwoLayout.setOnClickListener(this);

        DensityUtil.setTextSize(mMessage, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mTeaGzh, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_24);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_24);

        mTeaGzh.setText("关注游戏茶餐厅公众号");
        mTitle.setText(R.string.checkversion);
        // The message text is the version's changelog passed through SDKHelper.getChangelog. A
        // null Version therefore fails here, before the window is ever shown.
        mMessage.setText(SDKHelper.getChangelog(mVersion.getChangeLog()));
        mOne.setText(R.string.upgrade_yes);
        mTwo.setText(R.string.upgrade_no);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置背景是透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * Branches on the clicked view's id. Only the two containers registered in the constructor
     * reach this method, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.one_layout)
        {
            // The download dialog is shown before this popup is dismissed. Its title comes from
            // the AppLoadActivity_update_title string.
            CheckVersionView cvv = new CheckVersionView(mContext, mVersion.getUrl(), mContext.getResources().getString(R.string.AppLoadActivity_update_title));
            cvv.showDownloadDialog();
            XboxUpgradePopUpWindow.this.dismiss();
        }
        else
        if (v.getId() == R.id.two_layout)
        {
            XboxUpgradePopUpWindow.this.dismiss();
            // Only an isforced value of exactly 1 ends the app through MyApplication's exit. Any
            // other value lets the caller carry on.
            if(mVersion.getIsforced() == 1)
            {
                XboxUpgradePopUpWindow.this.dismiss();

                MyApplication.getInstance().exit();
            }else
            {
                // The base-image and category queries restart only when the context is an
                // AppLoadActivity. From any other context, declining just closes the popup.
                if(mContext instanceof AppLoadActivity)
                {
                    ((AppLoadActivity)mContext).queryBaseImage();
                    ((AppLoadActivity)mContext).queryCategorys();
                }
                XboxUpgradePopUpWindow.this.dismiss();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

}
