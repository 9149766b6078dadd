/*
 * Loads the live rooms this device follows and shows them in two grids, split by room status.
 * onCreate binds and sizes the titles and grids, sets up the top bar and calls queryData.
 * queryData sends an InfoAPIGetFocusList request keyed by the Device id; on status 0 the callback
 * stores the list in mData and calls initData. initData makes two passes over mData. Rooms with
 * status "4" become ConcernListBlock views in mGridLayout, rooms with status "0" go into
 * mGridLayoutTwo, and other statuses are not shown.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGetFocusList;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.ConcernListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class ConcernAnchorActivity extends BaseActivity {
    private RelativeLayout mContentLayout;
    private TextView mTitleOne;
    private TextView mTitleTwo;
    private TextView mTitleThree;
    private TextView mTitleFour;
    private GridLayout mGridLayout;
    private GridLayout mGridLayoutTwo;
    /**
     * Replaced by the response list, which may be null; initData checks for null and empty before
     * each pass.
     */
    private List<LiveRoom> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<LiveRoom>();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_concern_anchor);
        mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
        mTitleOne = (TextView) DensityUtil.setView(this, R.id.title, mTitleOne);
        mTitleTwo = (TextView) DensityUtil.setView(this, R.id.title_two, mTitleTwo);
        mTitleThree = (TextView) DensityUtil.setView(this, R.id.title_three, mTitleThree);
        mTitleFour = (TextView) DensityUtil.setView(this, R.id.title_four, mTitleFour);
        mGridLayout = (GridLayout) DensityUtil.setView(this, R.id.gridlayout, mGridLayout);
        mGridLayoutTwo = (GridLayout) DensityUtil.setView(this, R.id.gridlayout_two, mGridLayoutTwo);
        //初始化ui
        DensityUtil.setTextSize(mTitleOne, SDKConstants.TEXT_SIZE_48);
        DensityUtil.setTextSize(mTitleTwo, SDKConstants.TEXT_SIZE_48);
        // The two grid headings use a literal size 32, while the two top titles use the shared
        // constant.
        DensityUtil.setTextSize(mTitleThree, 32);
        DensityUtil.setTextSize(mTitleFour, 32);
        //设置top
        initTopBar();
        //查询内容
        queryData();
    }

    /**
     * 查询关注的内容
     */
    public void queryData() {
        Device device = new Device(this);
        // The Device built from this context supplies the id the focus list is requested for.
        InfoAPIGetFocusList apiGetFocusList = new InfoAPIGetFocusList(device.getDeviceid());
        new CustomHttpResponseHandler(apiGetFocusList, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // The dialog is dismissed before any status is handled.
                dismissProgressDialog();
                int status = response.status;
                switch (status) {
                    case 0:
                        // Only status 0 reads the list; every other status goes to
                        // HttpUtil.showHttpError with error type 1.
                        InfoAPIGetFocusList.InfoAPIGetFocusListResponse resp = (InfoAPIGetFocusList.InfoAPIGetFocusListResponse) response;
                        mData = resp.mList;
                        //获取数据后其他操作
                        initData();
                        break;
                    case 91://解析错误
                        HttpUtil.showHttpError(ConcernAnchorActivity.this, 91, "服务器数据解析错误", 1);
                        break;
                    case 93://连接超时
                        HttpUtil.showHttpError(ConcernAnchorActivity.this, 93, "服务器连接超时", 1);
                        break;
                    case 90://网络不正常
                        HttpUtil.showHttpError(ConcernAnchorActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
                        break;
                    default:
                        // Unlisted statuses pass the server's status and msg through unchanged.
                        HttpUtil.showHttpError(ConcernAnchorActivity.this, status, response.msg, 1);
                }
            }
        });
        CustomRestClient.execute(apiGetFocusList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTitleOne.setText("已关注的主播");
        mTitleThree.setText("在线主播");
        mTitleFour.setText("未在线主播");
        boolean bFlagOne = false;
        //显示在线直播
        if (mData != null && mData.size() > 0) {
            // Blocks fill a column of 3 rows before moving on: the n-th block of a grid goes to
            // row n % 3 and column n / 3.
            int totalRow = 3;
            for (int i = 0; i < mData.size(); i++) {
                LiveRoom liveRoom = mData.get(i);
                // Each room needs a non-null status, because equals is called on it directly.
                if (liveRoom.getStatus().equals("4")) {
                    bFlagOne = true;
                    //显示在线的数据
                    mGridLayout.setVisibility(View.VISIBLE);
                    mTitleThree.setVisibility(View.VISIBLE);
                    // Position comes from the number of blocks already added. With 4 blocks in
                    // place, the fifth goes to column 4/3 = 1 and row 4%3 = 1.
                    int modleCol = mGridLayout.getChildCount() / totalRow;
                    int modleRow = mGridLayout.getChildCount() % totalRow;
                    ConcernListBlock concernListBlock = new ConcernListBlock(ConcernAnchorActivity.this);
                    concernListBlock.concernAnchor = liveRoom;
                    concernListBlock.initData();
                    GridLayout.Spec rowSpec = GridLayout.spec(modleRow, 1);
                    GridLayout.Spec columnSpec = GridLayout.spec(modleCol, 1);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    mGridLayout.addView(concernListBlock.mView, params);
                }
            }
            // Focus goes to the first online block, but when offline rooms also exist, the later
            // request at 519 moves focus to the first offline block.
            if (bFlagOne) {
                //将焦点设置在第一个打开按钮上
                mGridLayout.getChildAt(0).requestFocus();
            }
        }
        //显示未在线的直播
        boolean bFlag = false;
        if (mData != null && mData.size() > 0) {
            int totalRow = 3;
            for (int i = 0; i < mData.size(); i++) {
                LiveRoom liveRoom = mData.get(i);
                if (liveRoom.getStatus().equals("0")) {
                    bFlag = true;
                    //显示离线的数据
                    mGridLayoutTwo.setVisibility(View.VISIBLE);
                    if (!bFlagOne) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleFour.getLayoutParams();
                        // With no online rooms, the offline heading's left margin is zeroed in
                        // place on its existing LayoutParams. This repeats for each offline room
                        // with the same value.
                        params.leftMargin = 0;
                    }
                    mTitleFour.setVisibility(View.VISIBLE);
                    // Uses the same column-of-three placement as the online grid, counted within
                    // the offline grid only.
                    int modleCol = mGridLayoutTwo.getChildCount() / totalRow;
                    int modleRow = mGridLayoutTwo.getChildCount() % totalRow;
                    ConcernListBlock concernListBlock = new ConcernListBlock(ConcernAnchorActivity.this);
                    concernListBlock.concernAnchor = liveRoom;
                    concernListBlock.initData();
                    GridLayout.Spec rowSpec = GridLayout.spec(modleRow, 1);
                    GridLayout.Spec columnSpec = GridLayout.spec(modleCol, 1);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    mGridLayoutTwo.addView(concernListBlock.mView, params);
                }
            }
            if (bFlag) {
                //将焦点设置在第一个打开按钮上
                mGridLayoutTwo.getChildAt(0).requestFocus();
            }
        }
        // The empty message appears only for a null or empty list; rooms whose status is neither
        // "4" nor "0" leave both grids hidden and this text unchanged.
        if (mData == null || mData.size() == 0) {
            mTitleTwo.setText("目前没有关注主播");
        }
    }

    /**
     * Hides the phone, two option and title parts of the top bar but keeps the bar itself visible,
     * with its margin scaled by DensityUtil.
     */
    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        topBar.mPhoneLayout.setVisibility(View.INVISIBLE);
        topBar.mOneLayout.setVisibility(View.INVISIBLE);
        topBar.mTwoLayout.setVisibility(View.INVISIBLE);
        topBar.mTitle.setVisibility(View.INVISIBLE);
        DensityUtil.setLocalPxMargin(topBar);
        topBar.setVisibility(View.VISIBLE);
    }
}
