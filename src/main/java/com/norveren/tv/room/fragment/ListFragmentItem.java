/*
 * Builds a horizontally scrolling grid of AppListBlock tiles, two rows high, from the BlockIconCms
 * list in datas, and opens a screen when a tile is clicked. onCreateView inflates the layout and
 * calls initData straight away, so datas and position must be set before the view is created. If
 * datas is null or empty, the grid stays empty. A click raises btnReturn, which stays raised until
 * onResume. onDestroyView strips the grid through clearMemory.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.AppDetailActivity;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.view.AppListBlock;
import com.norveren.tv.room.view.MainBlock;

import java.util.List;

public class ListFragmentItem extends BaseFragment implements MainBlock.ScrollMoveLinstener {

    /**
     * View对象
     */
    private View contextView;

    /**
     * 父版块
     */
    private BaseActivity mActivity;

    /**
     * position
     */
    public int position;

    /**
     * 页面数据
     */
    public List<BlockIconCms> datas = null;

    /**
     * 是否已点击跳转到其他界面
     */
    public boolean btnReturn =  false;

    /**
     * 布局
     */
    public GridLayout mGridLayout = null;

    /**
     * 滚动View
     */
    private HorizontalScrollView mScroll = null;

    /**
     * 占位Layout
     */
    private FrameLayout mLabelLayout = null;

    /**
     * 清除显存
     */
    public void clearMemory() {
        if (mGridLayout != null) {
            for (int i = 0; i < mGridLayout.getColumnCount(); i++) {
                mGridLayout.getChildAt(i);
            }
            // Detaches every tile before the reference is dropped. Afterwards mGridLayout is null
            // until initData assigns it again.
            mGridLayout.removeAllViews();
        }
        mGridLayout = null;
        // This only asks the runtime for a collection, and the runtime may ignore it.
        System.gc();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has handled view destruction, so the tiles are removed
        // together with the fragment's view.
        clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * fragment依附的activity
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity, otherwise a ClassCastException is
        // thrown here. Tiles and the placeholder label are later created with this activity as
        // their context.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contextView = inflater.inflate(R.layout.activity_fragment_list, container, false);
        mScroll = (HorizontalScrollView) DensityUtil.setView(contextView, R.id.scroll, mScroll);
        mLabelLayout = (FrameLayout)contextView.findViewById(R.id.label_framelayout);
        // The grid is filled during view creation, so data assigned after this point is not shown
        // until initData is called again.
        initData();
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here so that, while the fragment is resumed, the flag only records a click made
        // since then.
        btnReturn = false;
    }

    public void initData(){
        if(datas == null || datas.size() == 0){
            return;
        }
        //初始化Label高度
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // An invisible placeholder TextView at text size 24 gives the label frame the height of
        // one label line without showing any text.
        TextView browsing = new TextView(mActivity);
        //去除文字默认的相距顶部的距离
        browsing.setIncludeFontPadding(false);
        //设置字体颜色
        browsing.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
        browsing.setText("占位");
        browsing.setVisibility(View.INVISIBLE);
        DensityUtil.setTextSize(browsing, 24);
        mLabelLayout.addView(browsing, params);
        // 获取总行列数
        mGridLayout = (GridLayout) DensityUtil.setView(contextView, R.id.gridlayout, mGridLayout);
        final int total_row = 2;
        // total_col is used below as the count of grid columns, and total_col - 1 is taken as the
        // index of the last column.
        final int total_col = SDKHelper.getRows(datas.size(), total_row);
        for (int i = 0; i < datas.size(); i++) {
            final BlockIconCms game = datas.get(i);
            final AppListBlock myGameBlock = new AppListBlock(mActivity);
            myGameBlock.mBlockType = AppListBlock.BLOCK_TYPE_ALLLIST;
            myGameBlock.mGame = game;
            myGameBlock.position = i;
            myGameBlock.mParentActivity = mActivity;
            // Tiles are placed column by column. Index i goes to row i % 2 and column i / 2. For
            // example, item 4 lands in row 0, column 2, while items 0 to 3 fill columns 0 and 1.
            final int moduleCol = i / total_row;
            GridLayout.Spec rowSpec = GridLayout.spec(i % total_row, 1);
            GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // Only tiles in the last column get a right margin, 100 scaled by
            // SDKConstants.rateWidth, so empty space follows the final column.
            if (total_col - 1 == moduleCol) {
                params2.rightMargin = (int) (100 * SDKConstants.rateWidth);
            }
            // 首列和末列获得焦点时滚动到两端
            if (moduleCol == 0 || moduleCol == total_col - 1) {
                // Tiles in the middle columns get no focus listener from this class.
                myGameBlock.initOnFocusListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (moduleCol == 0) {
                                mScroll.smoothScrollTo(0, 0);
                            }
                            if (moduleCol == total_col - 1) {
                                // Scrolling to the content width is clamped by the scroll view,
                                // so it reaches the right end.
                                mScroll.smoothScrollTo(mScroll.getChildAt(0).getWidth(), 0);
                            }
                        }
                        // Forwarded on both focus gain and focus loss, so the tile's own focus
                        // handling still runs after any scroll.
                        myGameBlock.onFocusChange(v, hasFocus);
                    }
                });
            }
            myGameBlock.initOnClickLinster(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Set before navigating, and reset only in onResume.
                        btnReturn = true;
                        // Items with isView false open the detail page keyed by getBid. Other
                        // items open the class named by getAction, with mrid and ctype as extras,
                        // and without the zoom transition.
                        if (!game.isView()) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, AppDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mrid", game.getBid());
                            intent.putExtras(bundle);
                            // Waits 200 ms before the activity is started.
                            Thread.sleep(200);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        } else {
                            Intent intent = new Intent();
                            // If getAction names no loadable class, Class.forName throws, the
                            // catch below only prints the error, and the click opens nothing.
                            intent.setClass(mActivity, Class.forName(game.getAction()));
                            Bundle bundle = new Bundle();
                            bundle.putString("mrid", game.getMrid());
                            bundle.putString("ctype", game.getCtype());
                            intent.putExtras(bundle);
                            Thread.sleep(200);
                            mActivity.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // All block fields are set before initData is called on the block. Its mView is added
            // to the grid afterwards with the computed cell parameters.
            myGameBlock.initData();
            mGridLayout.addView(myGameBlock.mView, params2);
        }

        // Only the fragment whose position is 1 moves focus to its first tile, and only when the
        // grid has at least one tile.
        if(position == 1&&mGridLayout.getChildCount()>0)
        {  mGridLayout.getChildAt(0).requestFocus();

        }
    }
    @Override
    public void moveRight(int x) {
    }

    @Override
    public void moveLeft(int x) {
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible) {
            return;
        }

    }
}
