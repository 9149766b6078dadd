/*
 * Shows the carousel channel list as a horizontally scrolling grid of two rows. onCreate sets up
 * the view and starts an InfoGetallcibnchannellist request under a progress dialog. A successful
 * response stores the list, and initUiLayout builds one AppListBlock per channel, filling the grid
 * column by column. Focus on the first or last column scrolls the view to its start or end.
 * Clicking a block opens P2PActivity with that channel's playid, playtype and serverInfo.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CarouselChannel;
import com.norveren.tv.room.net.InfoGetallcibnchannellist;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.AppListBlock;

import java.util.List;

/**
 * 轮播频道列表界面
 */

public class P2PCategoryActivity extends BaseActivity {

    public HorizontalScrollView mScroll;

    public GridLayout mGridLayout;

    /**
     * Null until the request succeeds; each successful response replaces it.
     */
    private List<CarouselChannel> mAllList;

    //轮播标签
    private FrameLayout mLabelLayout;

    public int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sp.load(this, R.raw.shengyin7, 1);
        setContentView(R.layout.activity_p2p_category);
        mScroll = (HorizontalScrollView) DensityUtil.setView(this, R.id.scroll, mScroll);
        mLabelLayout= (FrameLayout) findViewById(R.id.label_framelayout);
        queryCategoryList();
    }

    protected void queryCategoryList() {
        showProgressDialog();
        InfoGetallcibnchannellist infoGetallcibnchannellist = new InfoGetallcibnchannellist(new Device(this).getDeviceid());
        new CustomHttpResponseHandler(infoGetallcibnchannellist, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // Dismissed for every status, so a failed request leaves only the error message.
                dismissProgressDialog();
                InfoGetallcibnchannellist.InfoGetallcibnchannellistResponse r;
                switch (response.status) {
                    case 0:
                        r = (InfoGetallcibnchannellist.InfoGetallcibnchannellistResponse) response;
                        mAllList = r.mList;
                        initUiLayout();
                        break;
                    case 90:
                        HttpUtil.showHttpError(P2PCategoryActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", Toast.LENGTH_LONG);
                        break;
                    case 91:
                        HttpUtil.showHttpError(P2PCategoryActivity.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                        break;
                    case 93:
                        HttpUtil.showHttpError(P2PCategoryActivity.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                        break;
                    default:
                        HttpUtil.showHttpError(P2PCategoryActivity.this, response.status, response.msg, Toast.LENGTH_LONG);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoGetallcibnchannellist);
    }

    private void initUiLayout() {
        // With no channels nothing is built, not even the label.
        if (mAllList == null || mAllList.size() == 0) {
            return;
        }
        android.widget.FrameLayout.LayoutParams layoutParams=new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView textView=new TextView(this);
        textView.setIncludeFontPadding(false);//设置字体顶部不留空隙
        textView.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
        textView.setText("全部轮播");
        // The label is added to its layout but starts hidden.
        textView.setVisibility(View.INVISIBLE);
        DensityUtil.setTextSize(textView,24);
        mLabelLayout.addView(textView, layoutParams);
        mGridLayout = (GridLayout) DensityUtil.setView(this, R.id.gridlayout, mGridLayout);
        // Column count from SDKHelper.getRows for the channel count over two rows; it is used only
        // to find the last column.
        final int totalCol = SDKHelper.getRows(mAllList.size(), 2);
        final int totalRow = 2;
        for (int i = 0; i < mAllList.size(); i++) {
            final CarouselChannel channel = mAllList.get(i);
            BlockIconCms game = new BlockIconCms();
            game.setName(channel.getChannelName());
            game.setIcon(channel.getLogo());
            game.setMrid(channel.getMrid());
            final AppListBlock myGameBlock = new AppListBlock(this);
            myGameBlock.mBlockType = AppListBlock.BLOCK_TYPE_ALLLIST;
            myGameBlock.mGame = game;
            myGameBlock.position = i;
            myGameBlock.mParentActivity = this;
            // Fills the grid column by column: index 5 lands in column 2, row 1, and index 6
            // starts column 3 at row 0.
            final int moduleCol = i / totalRow;//所在列
            final int moduleRow = i % totalRow;
            GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);//设置所在行
            GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);//设置所在列
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Only the last column gets the right margin, scaled by SDKConstants.rateWidth, which
            // leaves space after the grid at the scroll end.
            if (totalCol - 1 == moduleCol) {
                params.rightMargin = (int) (100 * SDKConstants.rateWidth);
            }
            //设置项目焦点监听
            if (moduleCol == 0 || moduleCol == totalCol - 1) {
                // Only the edge columns get focus listeners: focus there scrolls fully left, or
                // right by the content's full width.
                myGameBlock.initOnFocusListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (moduleCol == 0) {
                                mScroll.smoothScrollTo(0, 0);
                            }
                            if (moduleCol == totalCol - 1) {
                                // Scrolling by the child's full width reaches the far end of the
                                // scroll view.
                                mScroll.smoothScrollTo(mScroll.getChildAt(0).getWidth(), 0);
                            }
                        }
                    }
                });
            }
            //设置项目点击监听
            myGameBlock.initOnClickLinster(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // No mrid is passed, so P2PActivity skips its channel query and plays from
                        // these three values.
                        Intent intent = new Intent();
                        intent.setClass(P2PCategoryActivity.this, P2PActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("playid", channel.getPlayid());
                        bundle.putString("playtype", channel.getPlaytype());
                        bundle.putString("serverInfo", channel.getServerInfo());
                        intent.putExtras(bundle);
                        // The 200 ms pause runs on the click's thread before the launch; an
                        // interruption is caught by the same catch.
                        Thread.sleep(200);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each block is initialised after its fields and listeners are set, then added at its
            // grid position.
            myGameBlock.initData();
            mGridLayout.addView(myGameBlock.mView, params);
        }
    }

}
