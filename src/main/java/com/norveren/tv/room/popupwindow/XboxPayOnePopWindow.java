/*
 * Shows a full-screen popup that asks the server for the user's deposit options and adds one
 * XboxDepositBlock per option to the data layout. Construction inflates and styles the layout,
 * then starts the request at once. Blocks are only added when the asynchronous callback reports
 * status 0. The cancel area and every block share this window as their click listener, and onClick
 * tells them apart by view id. Picking a block opens XboxPayTwoPopWindow with that option's psid,
 * anchored on the parent view kept from the constructor, and then closes this window.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DepositBlockModel;
import com.norveren.tv.room.net.InfoAPIDeposit;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.view.XboxDepositBlock;

import java.util.ArrayList;
import java.util.List;

public class XboxPayOnePopWindow extends BasePopWindow implements View.OnClickListener {
    private static final String TAG = "XboxPayOnePopWindow";
    private GridLayout mGridLayout;
    /**
     * Starts as an empty list and is replaced wholesale by the response's list in the query
     * callback, so it can become null there; setData checks for both cases.
     */
    public List<DepositBlockModel> mList = null;

    private View mView;
    private ImageView mIcon;
    private TextView mTitle;
    private LinearLayout mDataContent;
    private RelativeLayout mCancelLayout;
    private TextView mCancel;
    /**
     * Anchor view handed on to XboxPayTwoPopWindow and used to centre it.
     */
    private View mParentView;

    public XboxPayOnePopWindow(Context context, View view) {
        mContext = context;
        mList = new ArrayList<DepositBlockModel>();
        mParentView = view;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.window_xbox_pay_one, null);
        mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mDataContent = (LinearLayout) DensityUtil.setView(mView,
                R.id.data_layout, mDataContent);
        mCancelLayout = (RelativeLayout) DensityUtil.setView(mView,
                R.id.cancel_layout, mCancelLayout);
        mCancel = (TextView) DensityUtil.setView(mView, R.id.cancel, mCancel);

        // initUiData ends by starting the network query, so constructing the window is enough to
        // trigger the request.
        initUiParams();
        initUiData();
    }

    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mCancel, SDKConstants.TEXT_SIZE_24);
        mCancelLayout.setOnClickListener(this);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Colour 0 is fully transparent, so the full-screen popup shows what lies beneath wherever
        // its layout draws nothing.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    private void initUiData() {
        mTitle.setText("充值");
        mCancel.setText("返回");

        queryDeposit();
    }

    private void setData() {
        // Nothing is added when the query returned no options, which also keeps getChildAt(0)
        // below from being reached with no children.
        if (null == mList || mList.size() == 0)
            return;

        for (int i = 0; i < mList.size(); i++) {
            DepositBlockModel model = mList.get(i);
            XboxDepositBlock xboxDepositBlock = new XboxDepositBlock(mContext);
            xboxDepositBlock.depositBlockModel = model;
            // Registers this window as the block's click listener, which is how block clicks
            // arrive in onClick.
            xboxDepositBlock.initOnClickListerer(this);
            xboxDepositBlock.initData();

            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only blocks after the first get a left margin, so spacing appears between blocks
            // only; with a rateWidth of 1.5, each gap is (int)(8 * 1.5) = 12 px.
            if (i != 0)
                mParams.leftMargin = (int) (8 * SDKConstants.rateWidth);

            mDataContent.addView(xboxDepositBlock, mParams);
        }

        // Focus goes to the first block so key navigation starts from it.
        View view = mDataContent.getChildAt(0);
        view.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_layout) {
            dismiss();
        } else {
            // Any click not on the cancel area is treated as coming from a deposit block, since
            // those are the only other views registered with this listener.
            XboxDepositBlock mView = (XboxDepositBlock) v;
            if (null != mView) {
                // The chosen block's psid lets the next window request payment codes for that
                // option; it is shown before this window is dismissed.
                XboxPayTwoPopWindow mXboxPayTwoPopWindow = new XboxPayTwoPopWindow(
                        mContext, mParentView, mView.depositBlockModel.getPsid());
                mXboxPayTwoPopWindow.showAtLocation(mParentView, Gravity.CENTER
                        | Gravity.CENTER, 0, 0);
                dismiss();
            }
        }
    }

    private void queryDeposit() {
        new Device(mContext);
        showProgressDialog();
        InfoAPIDeposit mInfoAPIDeposit = new InfoAPIDeposit(Main.userAccount);

        BasicResponse.APIFinishCallback mAPIFinishCallback = new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse basicResponse) {
                dismissProgressDialog();
                // Only status 0 is handled; any other status just removes the progress dialog and
                // leaves the window with no blocks.
                switch (basicResponse.status) {
                    case 0:
                        InfoAPIDeposit.InfoAPIDepositResponse mGetRechargeResponse = (InfoAPIDeposit.InfoAPIDepositResponse) basicResponse;

                        mList = mGetRechargeResponse.mList;

                        setData();
                        break;
                    default:
                        break;
                }
            }
        };

        new CustomHttpResponseHandler(mInfoAPIDeposit, mAPIFinishCallback);
        CustomRestClient.execute(mInfoAPIDeposit);
    }
}
