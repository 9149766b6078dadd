/*
 * Builds a two-pane TV screen: a vertical list of categories fetched from the server on the left,
 * and a four-column grid of rooms for the focused category on the right. queryGameType loads the
 * categories, initUiData builds one CartoonTypeBlock per category, and focusing a block calls
 * queryGameByType, whose reply fills mGamedatas and attaches BlockAdapter through setContentData.
 * The focus handler and both reply handlers share mCurrentTypeid, so a reply for a category that
 * is no longer focused is dropped. bInit decides whether DPAD_RIGHT may move focus into the grid.
 * The two panes switch their descendant focusability so that the key listeners control when D-pad
 * focus crosses between them.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.InfoGetalllivetype;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.CartoonListBlock;
import com.norveren.tv.room.view.CartoonTypeBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 动漫分类页
 */
public class CartoonCategoryActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout mTypeLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mTypeContentLayout;
    private ScrollView mTypeScrollView;
    private RecyclerView mRecyclerView;
    /**
     * One block per category, in the same order as mGameTypedatas, so a block's index here matches
     * its category's index there.
     */
    private List<CartoonTypeBlock> mGameTypeBlocks;
    private List<LiveType> mGameTypedatas;
    private List<LiveRoom> mGamedatas;
    /**
     * Starts as "-1", so the first category to take focus differs from it (unless its id is "-1")
     * and starts a room query.
     */
    private String mCurrentTypeid = "-1";
    private View mView;
    private boolean isBtnScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero screen width means the SDK screen constants were never filled in. The screen then
        // opens AppLoadActivity, flagged to stay out of history, calls MyApplication.exit, and
        // builds none of the views below.
        if (SDKConstants.SCREEN_WIDTH == 0) {
            Intent intent = new Intent(this, AppLoadActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            MyApplication.getInstance().exit();
        } else {
            mGamedatas = new ArrayList<>();
            mGameTypedatas = new ArrayList<>();
            mGameTypeBlocks = new ArrayList<>();
            setContentView(R.layout.activity_cartoon_category);
            mTypeLayout = (RelativeLayout) DensityUtil.setView(this,
                    R.id.type_layout, mTypeLayout);
            mContentLayout = (RelativeLayout) DensityUtil.setView(this,
                    R.id.content_layout, mContentLayout);
            mTypeContentLayout = (LinearLayout) DensityUtil.setView(this,
                    R.id.type_linearlayout, mTypeContentLayout);
            mTypeScrollView = (ScrollView) DensityUtil.setView(this,
                    R.id.type_scroll, mTypeScrollView);
            mRecyclerView = (RecyclerView) DensityUtil.setView(this, R.id.recyclerView, mRecyclerView);
            mRecyclerView.setHasFixedSize(true);
            // The adapter is created here, but it is attached to the RecyclerView only in
            // setContentData, once a non-empty room list arrives.
            mAdapter = new BlockAdapter();

            // The grid has four columns. This 4 must match the position / 4 and position % 4
            // arithmetic in onBindViewHolder and the four-entry loop in the scroll listener.
            mGridLayoutManager = new GridLayoutManager(this, 4);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setItemViewCacheSize(50);
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Any scroll state change re-enables focus inside the grid, undoing the
                    // FOCUS_BLOCK_DESCENDANTS that is set whenever the grid is filled.
                    mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // mDirection is 1 only after the last key pressed on a grid item was DPAD_DOWN,
                        // so focus is moved back only after scrolling downward.
                        if (mDirection == 1) {
                            // list holds holders in bind order, so its last four entries are the
                            // most recently bound ones. For example, with 12 items bound in order
                            // and mCurrentCol 2, indices 11 to 8 are checked, and the holder at
                            // index 10 (position 10, column 2) takes focus. With four or fewer
                            // bound holders, nothing is moved.
                            if (list.size() > 4) {
                                // 向下滚动结束后，把焦点放回最后一行中当前列的项
                                for (int i = 0; i < 4; i++) {
                                    ViewHolder holder = list.get(list.size() - (i + 1));
                                    Log.e("ceshi", "m=" + holder + " mCurrentCol=" + mCurrentCol + " m.col=" + holder.mCol);
                                    if (holder.mCol == mCurrentCol) {
                                        holder.myGameBlock.mView.requestFocus();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // The grid starts unfocusable, so initial focus cannot fall into it. It opens only
            // through the right-key handler or a scroll state change.
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            initTopBar();
            queryGameType();
        }

    }

    /**
     * Called from the category reply once mGameTypedatas holds the server list.
     */
    public void initData() {

        initUiData();
    }

    /**
     * 重置左侧类型的选中样式
     */
    private void setDefault() {
        if (mGameTypeBlocks != null) {
            for (CartoonTypeBlock typeBlock : mGameTypeBlocks) {
                typeBlock.mTypeName.setTextColor(Color.parseColor("#333333"));
                // INVISIBLE rather than GONE keeps the icon's space, so a row does not shift when
                // the highlight moves.
                typeBlock.mIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * True only between setContentData attaching a non-empty room list and the next category
     * change. The right-key handler reads it to decide whether the grid may take focus.
     */
    private boolean bInit = false;

    private void initUiData() {

        // A null or empty category list leaves the left pane and its scroll view hidden.
        if (mGameTypedatas == null || mGameTypedatas.size() == 0) {
            return;
        }
        // 左侧导航
        for (int i = 0; i < mGameTypedatas.size(); i++) {
            final CartoonTypeBlock gameTypeBlock = new CartoonTypeBlock(this);
            gameTypeBlock.mGameType = mGameTypedatas.get(i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Every category after the first gets a gap of 40 design units, scaled to the
                // screen by rateHeight.
                lp.topMargin = (int) (SDKConstants.rateHeight * 40);
            }
            // The right-key handler later parses the view's content description as an index into
            // mGameTypeBlocks.
            gameTypeBlock.position = i;
            gameTypeBlock
                    .initOnFocusListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                setDefault();
                                gameTypeBlock.mIcon.setVisibility(View.VISIBLE);
                                gameTypeBlock.mTypeName.setTextColor(Color
                                        .parseColor("#f0f0f0"));
                                // A query runs only when the focused category differs from the
                                // current one, so moving focus away and back to the same category
                                // does not refetch. Clearing bInit keeps the grid closed to the
                                // right key until the new list is attached.
                                if (!mCurrentTypeid
                                        .equals(gameTypeBlock.mGameType
                                                .getGtypeid())) {
                                    mCurrentTypeid = gameTypeBlock.mGameType
                                            .getGtypeid();
                                    CartoonCategoryActivity.this.bInit = false;
                                    queryGameByType(mCurrentTypeid, v.getId(), gameTypeBlock.mGameType.getCtype());
                                }
                            }
                        }
                    });
            // The last category's down target is itself, so DPAD_DOWN at the bottom of the list
            // keeps focus there.
            if (i == mGameTypedatas.size() - 1) {
                gameTypeBlock.mContentLayout
                        .setNextFocusDownId(gameTypeBlock.mContentLayout
                                .getId());
            }
            gameTypeBlock.initOnKeyListener(onKeyListener);
            gameTypeBlock.initData();
            mGameTypeBlocks.add(gameTypeBlock);
            mTypeContentLayout.addView(gameTypeBlock.mView, lp);
        }
        // 默认选中
        mTypeLayout.getChildAt(0).requestFocus();
        mTypeLayout.setVisibility(View.VISIBLE);
        mTypeScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 查询游戏类型
     */
    private void queryGameType() {
        // The dialog is dismissed only in the status 0 branch, after the category blocks are
        // built.
        showProgressDialog();
        InfoGetalllivetype req = new InfoGetalllivetype(new Device(this)
                .getDeviceid(), "DMT_ALL", "");
        new CustomHttpResponseHandler(req,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // Status 0 is success. Statuses 90, 91 and 93 show fixed messages, and any
                        // other status shows the server's msg.
                        switch (response.status) {
                            case 0: {
                                InfoGetalllivetype.InfoGetalllivetypeResponse res = (InfoGetalllivetype.InfoGetalllivetypeResponse) response;
                                mGameTypedatas = res.mList;
                                initData();
                                dismissProgressDialog();
                                break;
                            }
                            case 90: {
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                                break;
                            }
                            case 91: {
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        91,
                                        "服务器数据解析错误", 1);
                                break;
                            }
                            case 93:
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        93,
                                        "服务器连接超时", 1);
                                break;
                            default:
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        response.status, response.msg, 1);
                                break;
                        }
                    }
                });
        // The handler is bound to req in its constructor before execution, so the callback is in
        // place when the request runs.
        CustomRestClient.execute(req);

    }

    /**
     * 根据类型查游戏
     *
     * @param gtypeid
     * @param rightId
     */
    private void queryGameByType(final String gtypeid, final int rightId, final String ctype) {
        // Swapping in an empty list and notifying empties the grid while the request is in flight.
        // getItemCount reads mGamedatas, so the count is 0 until the reply arrives.
        mGamedatas = new ArrayList<>();
        mAdapter.notifyDataSetChanged();
        // list is reset so the scroll listener only sees holders bound for the new category.
        list = new ArrayList<>();
        InfoAPIGetliveroombytypeid req = new InfoAPIGetliveroombytypeid(new Device(this)
                .getDeviceid(), gtypeid, ctype, true);
        new CustomHttpResponseHandler(req,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        switch (response.status) {
                            case 0: {
                                InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse res = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) response;
                                // A late reply for a category the user has already left is ignored
                                // here, and setContentData checks the id again.
                                if (mCurrentTypeid.equals(gtypeid)) {
                                    mGamedatas = res.mList;
                                    // 检查类型是否选中
                                    setContentData(rightId, gtypeid);
                                }
                                break;
                            }
                            case 90: {
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                                break;
                            }
                            case 91: {
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        91,
                                        "服务器数据解析错误", 1);
                                break;
                            }
                            case 93:
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        93,
                                        "服务器连接超时", 1);
                                break;
                            default:
                                HttpUtil.showHttpError(
                                        CartoonCategoryActivity.this,
                                        response.status, response.msg, 1);
                                break;
                        }
                    }
                });
        CustomRestClient.execute(req);

    }

    /**
     * 填充列表
     *
     * @param rightid
     * @param gtypeid
     */
    private void setContentData(int rightid, String gtypeid) {
        // An empty or null result leaves the grid empty and bInit false, so the right key stays on
        // the category list.
        if (mGamedatas == null || mGamedatas.size() == 0) {
            return;
        }

        // 校验数据和当前选中类型是否相同
        if (mCurrentTypeid.equals(gtypeid)) {
            // Grid focus is blocked again until the right-key handler opens it. rightID is saved
            // so that first-column items can send DPAD_LEFT back to the category.
            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            rightID = rightid;
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            bInit = true;
        }

    }

    /**
     * View id that was passed to queryGameByType for the category whose rooms are shown. It is
     * used as the left-focus target of column 0.
     */
    private int rightID;
    GridLayoutManager mGridLayoutManager;
    BlockAdapter mAdapter;
    private List<Integer> data = new ArrayList<>();

    class BlockAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mGamedatas.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            LiveRoom cms = mGamedatas.get(position);
            holder.myGameBlock.mGame = cms;
            holder.myGameBlock.position = position;
            // For example, position 9 gives row 2, column 1.
            int moduleRow =  position / 4;
            int moduleCol = position % 4;
            holder.mCol = moduleCol;
            // Only first-column items route DPAD_LEFT to the category view. Other columns use the
            // default focus search.
            if (moduleCol == 0) {
                holder.myGameBlock.mContentLayout.setNextFocusLeftId(rightID);
            } else {
                holder.myGameBlock.mContentLayout.setNextFocusLeftId(View.NO_ID);
            }
            holder.myGameBlock.mContentLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Pressing left re-enables focus in the category list so focus can move back
                    // there. Down and up are recorded in mDirection for the scroll listener.
                    // Returning false lets the default key handling run.
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                        mTypeContentLayout.setDescendantFocusability(
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        mDirection = 1;
                    }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                        mDirection = 0;
                    }
                    return false;
                }
            });
            holder.myGameBlock.mContentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        // Records the focused column so the scroll listener can restore focus in
                        // the same column.
                        mCurrentCol = moduleCol;
                    }
                }
            });
            holder.myGameBlock
                    .initOnClickLinster(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 点击哪个节目
                            String ret = v.getContentDescription() + "";
                            Log.d("TEA", ret);
                            String[] retArr = ret.split(";");

                            try {
                                Intent intent = setCDAIntent();
                                Bundle bundle = new Bundle();
                                bundle.putString("mrid", retArr[0]);
                                bundle.putString("ctype", retArr[1]);
                                intent.putExtras(bundle);
                                // Pauses 200 ms on the calling thread before the detail screen is
                                // started.
                                Thread.sleep(200);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            holder.myGameBlock.initData();
            // Each bind appends, so a recycled holder can appear here more than once. The scroll
            // listener reads only the last four entries.
            list.add(holder);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // Each holder wraps a new CartoonListBlock in all-list mode, and that block's mView is
            // the item view.
            CartoonListBlock block = new CartoonListBlock(
                    CartoonCategoryActivity.this);
            block.mBlockType = CartoonListBlock.BLOCK_TYPE_ALLLIST;
            return new ViewHolder(
                    block.mView, block);
        }

    }

    /**
     * Column of the grid item that last gained focus.
     */
    private int mCurrentCol = 0;
    /**
     * Set to 1 after DPAD_DOWN on a grid item and to 0 after DPAD_UP. It is read when scrolling
     * stops.
     */
    private int mDirection = 0;
    private List<ViewHolder> list = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView,
                          CartoonListBlock tenBlock) {
            super(itemView);
            myGameBlock = tenBlock;
        }

        CartoonListBlock myGameBlock;
        /**
         * Column of the position this holder was last bound to.
         */
        public int mCol;
    }

    /**
     * 左侧类型的右键处理
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                // When no rooms are loaded, or the list is not yet attached, the key's right-focus
                // target is set to itself, so the key has nowhere to go.
                if (mGamedatas == null || mGamedatas.size() == 0) {
                    keepRightFocusOnSelf(v);
                } else {
                    if (!bInit) {
                        keepRightFocusOnSelf(v);
                    } else {
                        // Clearing the self-target lets the default focus search move right into
                        // the grid. That grid is now unblocked, while the category list is blocked
                        // until left is pressed on a grid item.
                        v.setNextFocusRightId(View.NO_ID);
                        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        mTypeContentLayout.setDescendantFocusability(
                                ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        CartoonTypeBlock gameTypeBlock = mGameTypeBlocks
                                .get(Integer.parseInt("" + v.getContentDescription()));
                        if (gameTypeBlock != null) {
                            // setDefault hides every icon, so the category being left keeps only
                            // its light text to mark it as the one whose rooms are shown.
                            setDefault();
                            gameTypeBlock.mTypeName
                                    .setTextColor(Color
                                            .parseColor("#f0f0f0"));
                        }
                    }
                }
            }
            // Always returns false, so the default D-pad handling still runs after these changes.
            return false;
        }

        // 列表未就绪时，右键焦点留在自身
        private void keepRightFocusOnSelf(View v) {
            // Pointing the right-focus target at the view itself keeps D-pad right from leaving
            // it.
            v.setNextFocusRightId(v.getId());
        }
    };

    /**
     * Protected so that a subclass can open a different detail screen with the same mrid and ctype
     * extras.
     */
    protected Intent setCDAIntent() {
        return new Intent(this, CartoonDetailActivity.class);
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        TopBar mTopBar = (TopBar) this.findViewById(R.id.topBar);
        // The top bar's two sections and its title are hidden, and only its margins are scaled
        // before it is shown.
        mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
        mTopBar.mTitle.setVisibility(View.INVISIBLE);
        DensityUtil.setLocalPxMargin(mTopBar);
        mTopBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

}
