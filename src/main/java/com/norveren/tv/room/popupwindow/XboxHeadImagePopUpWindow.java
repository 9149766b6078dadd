/*
 * Shows a full-screen popup that fetches the list of available avatar images from the server, lays
 * them out as clickable tiles in a three-row grid, and saves the one the user clicks as the
 * current account's head image. Construction inflates the layout, configures the window and
 * immediately starts the query. The tiles are built only when the response succeeds, so on any
 * error the grid stays empty. Each tile carries its image URL in its content description, which
 * onClick reads back and passes to saveUserHead. A successful save updates the in-memory and
 * locally stored account and then dismisses the window, and every dismissal calls userLogin on the
 * listener shared through XboxLoginPopUpWindow.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.TEAAccount;
import com.norveren.sdk.model.UserHead;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIModifyUser;
import com.norveren.tv.room.net.InfoAPIUserHead;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：注册后选择用户头像弹出框
 */
public class XboxHeadImagePopUpWindow extends BasePopWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private static final String TAG = "XboxHeadImagePopUpWindow";
    private View mView;
    public View mParentView;

    private TextView mTitle;
    private ImageView mImageThree;
    private RelativeLayout mThreeLayout;
    private GridLayout mGridLayout;
    public int mRowNum = 3;
    private List<UserHead> datas;
    /**
     * Read from the static field of XboxLoginPopUpWindow when this object is created, so a later
     * change to that field does not reach this window.
     */
    private XboxRegisterNextPopWindow.XboxRegisterNextPopWindowListener xboxRegisterNextPopWindowListener
            = XboxLoginPopUpWindow.registerNextPopWindowListener;


    public XboxHeadImagePopUpWindow(Context context, View parent) {
        super();
        this.mContext = context;
        this.mParentView = parent;
        // Stays empty until a successful query response replaces it with the server's list.
        datas = new ArrayList<UserHead>();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.window_xbox_user_head, null);
        mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
        mImageThree = (ImageView) DensityUtil.setView(mView, R.id.image_three, mImageThree);
        mThreeLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.image_three_layout, mThreeLayout);
        mGridLayout = (GridLayout) DensityUtil.setView(mView, R.id.gridlayout, mGridLayout);
        // Registers this window as its own dismiss listener, so every way of closing it ends in
        // onDismiss, including the dismiss after a successful save.
        this.setOnDismissListener(this);
        initUiParams();//页面加载信息
    }

    /**
     * 初始化控件
     */
    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        mTitle.setText("选择您的头像");


        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //设置背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // The request is sent as soon as the window is configured, before it is shown; the grid
        // fills in asynchronously when the callback arrives.
        queryUserHead();
    }

    /**
     * 页面加载数据以及加载参数属性设置
     */
    private void initUiData() {
        // Guards against a null or empty list from the server; in that case no tiles are added and
        // no focus request is made.
        if (null != datas && datas.size() != 0) {
            int totalRow = 3;
            for (int i = 0; i < datas.size(); i++) {
                final UserHead userHead = datas.get(i);
                // Items fill the grid column by column with three rows per column: for i = 4 the
                // column is 4 / 3 = 1 and the row is 4 % 3 = 1, so the fifth avatar sits in the
                // middle row of the second column.
                int moduleCol = i / totalRow;
                int moduleRow = i % totalRow;

                RelativeLayout layout = new RelativeLayout(mContext);
                layout.setBackgroundResource(R.drawable.main_block_selector);
                layout.setClickable(true);
                layout.setFocusable(true);
                layout.setFocusableInTouchMode(true);
                // All tiles share this window as their click listener, and onClick tells them
                // apart only by their content description.
                layout.setOnClickListener(this);


                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(208, 208);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Placeholder shown until the download replaces it.
                imageView.setImageResource(R.drawable.detault_image);
                imageView.setLayoutParams(imageParams);

                ImageLoaderUtil.getInstance().downLoadImage(mContext, imageView, userHead.getUrl(),
                        true, false, null, null);
                DensityUtil.setLocalPxSize(imageView);
                // The URL is stored here so onClick can recover it; this is the exact value sent
                // to the server as the new head image.
                layout.setContentDescription(userHead.getUrl());
                layout.addView(imageView);

                GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
                GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);

                mGridLayout.addView(layout,params);
            }
            // Focus goes to the first tile so a remote-control user can start navigating at once;
            // this line is reached only when at least one tile was added.
            mGridLayout.getChildAt(0).requestFocus();
        }
    }

    private void queryUserHead() {
        InfoAPIUserHead infoAPIUserHead = new InfoAPIUserHead();

        new CustomHttpResponseHandler(infoAPIUserHead,
                new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse basicResponse) {
                        // Status 0 means success and builds the grid; 90, 91 and 93 are only
                        // logged, and every other status goes to HttpUtil.showHttpError.
                        int status = basicResponse.status;
                        switch (status) {
                            case 0:   //成功
                                InfoAPIUserHead.InfoAPIUserHeadResponse response = (InfoAPIUserHead.InfoAPIUserHeadResponse) basicResponse;
                                datas = response.mList;
                                initUiData();
                                break;
                            case 90:
                                Log.e(TAG, "queryUserHead:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
                                break;
                            case 91:
                                Log.e(TAG, "queryUserHead:91:服务器数据解析错误");
                                break;
                            case 93:
                                Log.e(TAG, "queryUserHead:93:服务器连接超时");
                                break;
                            default:
                                HttpUtil.showHttpError(mContext, status, basicResponse.msg, 1);
                                break;
                        }
                    }
                });
        CustomRestClient.execute(infoAPIUserHead);
    }

    private void saveUserHead(final String userhead) {
        final TEAAccount teaAccount = Main.userAccount;
        // Does nothing, not even show the progress dialog, when no account is logged in or the
        // head string is null or empty.
        if (teaAccount != null && (userhead != null) && !userhead.equals("")) {

            showProgressDialog();
            InfoAPIModifyUser infoAPIModifyUser = new InfoAPIModifyUser(
                    teaAccount.getUserid(),
                    teaAccount.getUsername(),
                    userhead);

            new CustomHttpResponseHandler(infoAPIModifyUser,
                    new BasicResponse.APIFinishCallback() {
                        @Override
                        public void OnRemoteApiFinish(BasicResponse basicResponse) {
                            dismissProgressDialog();
                            int status = basicResponse.status;
                            switch (status) {
                                case 0:   //成功
                                    // Updates the shared account first and then persists it, so
                                    // the local store matches what the server accepted.
                                    Main.userAccount.setUserhead(userhead);
                                    TeaSDK.localDB.saveTEAAccount(Main.userAccount);
                                    // Dismissal fires onDismiss, which notifies the login
                                    // listener. On any failure status the window stays open, so
                                    // the user can pick another tile.
                                    XboxHeadImagePopUpWindow.this.dismiss();
                                    break;
                                case 90:
                                    Log.e(TAG, "saveUserHead:90:当前网络不稳定，请稍后重试。客服电话：400-000-0000");
                                    break;
                                case 91:
                                    Log.e(TAG, "saveUserHead:91:服务器数据解析错误");
                                    break;
                                case 93:
                                    Log.e(TAG, "saveUserHead:93:服务器连接超时");
                                    break;
                                default:
                                    HttpUtil.showHttpError(mContext, status, basicResponse.msg, 1);
                                    break;
                            }
                        }
                    });
            CustomRestClient.execute(infoAPIModifyUser);
        }
    }

    @Override
    public void onClick(View v) {
        String x = "";
        // Concatenating with an empty string turns the CharSequence content description into a
        // String.
        x = x + v.getContentDescription();
        saveUserHead(x);
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether or not a head image was saved.
        xboxRegisterNextPopWindowListener.userLogin();
    }
}
