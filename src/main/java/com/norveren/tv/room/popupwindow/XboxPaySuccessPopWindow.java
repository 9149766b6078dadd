/*
 * Shows a full-screen confirmation after a completed top-up, with the credited amount and an
 * optional coupon description passed in by the caller. The cancel area simply dismisses the
 * window. Every dismissal, whatever its cause, ends in onDismiss, which reports success through
 * XboxPayMainPopWindow.payResultListener.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayCodeImageModel;

import java.util.ArrayList;
import java.util.List;

public class XboxPaySuccessPopWindow  extends PopupWindow implements View.OnClickListener , PopupWindow.OnDismissListener{
    private static final String TAG = "XboxPaySuccessPopWindow";
    private View mView;
    public List<PayCodeImageModel> mList = null;
    private View mParentView;
    private Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mOneTitle;
    private TextView mOne;
    private TextView mTwoTitle;
    private TextView mTwo;
    private RelativeLayout mCancelLayout;
    private TextView mCancel;
    public String teamoney;
    public String desc;


    public XboxPaySuccessPopWindow(Context context, View parentview,String teamoney,String desc) {
        mContext = context;
        this.teamoney = teamoney;
        // desc must be assigned before initUiParams runs, because that method reads it to decide
        // whether the coupon row is shown.
        this.desc = desc;
        mList = new ArrayList<PayCodeImageModel>();
        mParentView = parentview;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_xbox_pay_success, null);
        mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mOneTitle = (TextView) DensityUtil.setView(mView, R.id.onetitle, mOneTitle);
        mOne = (TextView) DensityUtil.setView(mView, R.id.one, mOne);
        mTwoTitle = (TextView) DensityUtil.setView(mView, R.id.twotitle, mTwoTitle);
        mTwo = (TextView) DensityUtil.setView(mView, R.id.two, mTwo);
        mCancelLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.cancel_layout, mCancelLayout);
        mCancel = (TextView) DensityUtil.setView(mView, R.id.cancel, mCancel);
        
        setOnDismissListener(this);
        mCancelLayout.setOnClickListener(this);
        initUiParams();
        initUiData();
    }

    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mOneTitle, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mOne, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mTwoTitle, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mTwo, SDKConstants.TEXT_SIZE_36);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
        
        // A null or empty description hides the coupon title and value with INVISIBLE rather than
        // GONE, so they still take up their space in the layout.
        if(null==desc||desc.equals("")){
            mTwoTitle.setVisibility(View.INVISIBLE);
            mTwo.setVisibility(View.INVISIBLE);
        }
        
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    private void initUiData() {
        mTitle.setText("充值成功");
        mOneTitle.setText("充值虚拟币");
        mTwoTitle.setText("代金券信息");
        // The amount arrives as text and is shown with a fixed suffix appended; for example, "50"
        // is displayed as 50 followed by the suffix.
        mOne.setText(teamoney+"T币");
        mTwo.setText(desc);
        mCancel.setText("确定");
    }

    @Override
    public void onClick(View v) {
        // The cancel area is the only view registered with this listener, so any click closes the
        // window.
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, not only through the cancel area, so the success report is sent
        // however this confirmation is closed.
        XboxPayMainPopWindow.payResultListener.paySuccess();
    }
}
