/*
 * Shows a full-screen popup listing the current user's pay records in a grid with mColNum columns.
 * The constructor inflates the layout, prepares the empty-state text, configures the window and
 * immediately requests records for Main.userAccount. On status 0 the callback stores the returned
 * list and builds one XboxConsumeResultBlock per record in the grid, then focuses the first one.
 * Any other status is reported through HttpUtil.showHttpError. An empty or null list shows the
 * empty layout instead of blocks.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayRecordModel;
import com.norveren.tv.room.net.InfoAPIPayRecord;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.XboxConsumeResultBlock;

import java.util.ArrayList;
import java.util.List;

public class XboxConsumeRecordListPopUpWindow extends PopupWindow {
    private Context mContext;

    private View mView;

    private ImageView mIcon;

    private TextView mTitle;

    /**
     * This starts as an empty list and is replaced by the server's list on success. The server's
     * list may be null, which initUiData treats the same as empty.
     */
    private List<PayRecordModel> mRecorddatas;
    public View mParentView;

    private GridLayout mGridLayout;

    private ScrollView scrollView;

    public XboxConsumeRecordListPopUpWindow(Context context, View parentView) {

        mContext = context;
        mRecorddatas = new ArrayList<>();

        mParentView = parentView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载popupWindow的布局文件
        mView = inflater.inflate(R.layout.window_xbox_pay_record, null);
        mIcon = (ImageView) DensityUtil.setView(mView,R.id.icon,mIcon);

        mTitle = (TextView) DensityUtil.setView(mView,R.id.title,mTitle);

        mGridLayout = (GridLayout) DensityUtil.setView(mView,R.id.gridlayout,mGridLayout);

        scrollView = (ScrollView) DensityUtil.setView(mView,R.id.scroll,mGridLayout);

        // initEmpty must run before queryRecord, because initUiData uses mEmptyLayout when the
        // response arrives.
        initEmpty();

        initUiParams();

        // The request is sent from the constructor, so records may arrive before or after the
        // popup is shown.
        queryRecord();
    }

    private RelativeLayout mEmptyLayout;
    private TextView mEmpty;

    /**
     * This is public, and calling it again just looks up the same views and resets the same text.
     */
    public void initEmpty(){
        mEmptyLayout = (RelativeLayout) DensityUtil.setView(mView,R.id.empty_layout,mEmptyLayout);
        mEmpty = (TextView) DensityUtil.setView(mView,R.id.empty_text,mEmptyLayout);
        mEmpty.setText("您还没有消费记录");
        DensityUtil.setTextSize(mEmpty,SDKConstants.TEXT_SIZE_36);
    }

    private void initUiParams() {
        DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
        mTitle.setText("消费记录");

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

    }


    /**
     * This is the number of grid columns, and the row and column of each record are derived from
     * it. Because it is public, a change only affects blocks placed after it is made.
     */
    public int mColNum = 3;
    private void queryRecord() {
        // The static Main.userAccount is read at construction time, not when the popup is shown.
        InfoAPIPayRecord infoAPIPayRecord = new InfoAPIPayRecord(Main.userAccount);
        CustomHttpResponseHandler customHttpResponseHandler = new CustomHttpResponseHandler(infoAPIPayRecord, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                switch (response.status){
                    case 0:
                        // This cast assumes that a status-0 response for this request is always an
                        // InfoAPIPayRecordResponse.
                        InfoAPIPayRecord.InfoAPIPayRecordResponse payRecordResponse = (InfoAPIPayRecord.InfoAPIPayRecordResponse) response;
                        mRecorddatas = payRecordResponse.mList;
                        initUiData();
                        break;
                    case 90:
                        // Every error branch passes the status, a message and the same final
                        // argument 1. Unlisted statuses use the server's response.msg.
                        HttpUtil.showHttpError(mContext,90,"当前网络不稳定，请稍后重试。客服电话：400-000-0000",1);
                        break;
                    case 91:
                        HttpUtil.showHttpError(mContext,91,"服务器数据解析错误",1);
                        break;
                    case 93:
                        HttpUtil.showHttpError(mContext,93,"服务器连接超时",1);
                        break;
                    default:
                        HttpUtil.showHttpError(mContext,response.status,response.msg,1);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoAPIPayRecord);
    }

    /**
     * Blocks are appended without removing existing grid children. This runs once per successful
     * queryRecord response.
     */
    private void initUiData(){
        if(mRecorddatas == null || mRecorddatas.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }else{
            // INVISIBLE hides the empty message but keeps its layout space.
            mEmptyLayout.setVisibility(View.INVISIBLE);
        }

        for(int i = 0;i < mRecorddatas.size(); i++){

            // Records fill the grid row by row. For example, with 3 columns, index 4 goes to row
            // 1, column 1, and index 6 goes to row 2, column 0.
            int moduleRow = i / mColNum;
            int moduleCol = i % mColNum;

            XboxConsumeResultBlock xboxConsumeResultBlock = new XboxConsumeResultBlock(mContext);
            // The model is assigned before initData is called on the block.
            xboxConsumeResultBlock.payRecordModel = mRecorddatas.get(i);
            xboxConsumeResultBlock.initData();
            GridLayout.Spec rowSpec = GridLayout.spec(moduleRow,1);
            GridLayout.Spec columnSpec = GridLayout.spec(moduleCol,1);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            mGridLayout.addView(xboxConsumeResultBlock.mView,params);

        }

       // The first block gets focus so key navigation starts on the first record. The null check
       // covers the case where no child was added.
       if(mGridLayout.getChildAt(0)!=null)
       {
           mGridLayout.getChildAt(0).requestFocus();
       }
    }
}
