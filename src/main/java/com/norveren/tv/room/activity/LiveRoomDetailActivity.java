/*
 * Shows the detail screen of one live room: it takes a room id from the launching intent, asks the
 * server for the room's detail, then either plays the room's stream in a VideoView and fills info
 * rows and lists, or shows a still image with blank fields. The shared fields roomid, ctype,
 * mLiveRoomDetail and isConcern carry state from onCreate through the server callback to the click
 * handlers. Clicks open the live room, toggle following the anchor through add and delete
 * requests, or route by a view's content description. On back, the time since onCreate is sent to
 * the server as a viewing-duration log.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoAPIGetliveroomdetailbyroomid;
import com.norveren.tv.room.net.InfoAddFocus;
import com.norveren.tv.room.net.InfoDelFocus;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.AppLiveRoomListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.List;

/**
 * Registers itself as the click listener for its own layouts and for the list blocks it builds, so
 * every click ends up in onClick.
 */
public class LiveRoomDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    // 视频弹出界面父布局
    private RelativeLayout mSecondLayout;
    /**
     * Content page, made visible only after the detail response arrives, in either initData or
     * initDataEmpty.
     */
    private RelativeLayout mContentLayout;
    // 视频界面
    private ImageView mPosterImage;
    // 视频源
    private VideoView mPoster;
    // 频道标题
    private TextView mTitle;
    // 游戏名称
    private TextView mGameName;
    // 等待条
    private ProgressBar mProgress;
    // 消息布局
    private LinearLayout mMessageLayout;
    // 信息标题1
    private TextView mTitle2;
    // 信息条数1
    private TextView mOne;
    // 信息条数2
    private TextView mTwo;
    // 信息条数3
    private TextView mThree;
    // 信息条数4
    private TextView mFour;
    /**
     * Shows the video source line.
     */
    private TextView mFive;
    /**
     * Holds the follow button label, which switches between the follow text and the unfollow text.
     */
    private TextView mSix;
    // 游戏频道列表
    private LinearLayout mGameLayout;
    // 游戏频道标题
    private TextView mTitle3;
    // 直播频道标题
    private TextView mTitle4;
    // 直播频道列表
    private LinearLayout mLiveLayout;
    // 视频
    private RelativeLayout mPosterLayout;
    // 关注视频
    private RelativeLayout mConcernLayout;
    /**
     * Room id, taken first from the "mrid" extra and then replaced by the "id" query parameter of
     * the intent's data URI when that is present; it is used by the detail query, the duration log
     * and the poster click.
     */
    private String roomid;
    /**
     * True when the user follows this anchor. It is set from getIsfocus in initData and changed
     * only when an add or delete request returns status 0, and onClick uses it to choose which
     * request to send.
     */
    private boolean isConcern;
    /**
     * Channel type from the "ctype" extra; it is sent with the detail request and forwarded to the
     * live room activity.
     */
    private String ctype;
    /**
     * Detail from the server; status 150 replaces it with an empty instance, and the click and
     * follow handlers read it later.
     */
    private LiveRoomDetail mLiveRoomDetail;
    /**
     * Wall-clock milliseconds at creation; log() subtracts it from the time of the back press.
     */
    private long start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom_detail);
        // Taken before any view setup, so the logged duration also includes loading time.
        this.start = System.currentTimeMillis();
        ctype = getIntent().getStringExtra("ctype");
        // 等待条
        mProgress = (ProgressBar) DensityUtil.setView(this, R.id.progressbar, mProgress);
        // 内容页面
        mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
        // 父布局
        mSecondLayout = (RelativeLayout) DensityUtil.setView(this, R.id.second_layout, mSecondLayout);
        // 视频界面
        mPosterImage = (ImageView) DensityUtil.setView(this, R.id.posterimage, mPosterImage);
        // 视频标题
        mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
        // 游戏名称
        mGameName = (TextView) DensityUtil.setView(this, R.id.gamename, mGameName);
        roomid = getIntent().getStringExtra("mrid");

        this.initScreen();

        // A data URI overrides the extra, e.g. a URI ending in "?id=42" makes roomid "42" whatever
        // "mrid" held.
        if (getIntent().getData() != null) {
            String tmpids = getIntent().getData().getQueryParameter("id");

            if (tmpids != null) {
                roomid = tmpids;
            }
        }

        // With no id from either source, the activity is finished.
        if(roomid == null){
            this.finish();
        }
        Log.d("TEA","roomid="+roomid);

        // 视频源
        mPoster = (VideoView) DensityUtil.setView(this, R.id.poster, mPoster);
        // 消息布局
        mMessageLayout = (LinearLayout) DensityUtil.setView(this, R.id.message_layout, mMessageLayout);
        // 直播间标题
        mTitle2 = (TextView) DensityUtil.setView(this, R.id.title2, mTitle2);
        // 信息条数1
        mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
        // 信息条数2
        mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
        // 信息条数3
        mThree = (TextView) DensityUtil.setView(this, R.id.three, mThree);
        // 信息条数4
        mFour = (TextView) DensityUtil.setView(this, R.id.four, mFour);
        // 游戏频道标题
        mTitle3 = (TextView) DensityUtil.setView(this, R.id.title3, mTitle3);
        // 直播频道标题
        mTitle4 = (TextView) DensityUtil.setView(this, R.id.title4, mTitle4);
        // 信息条数5
        mFive = (TextView) DensityUtil.setView(this, R.id.five, mFive);
        // 关注按钮文字
        mSix = (TextView) DensityUtil.setView(this, R.id.six, mSix);
        // 游戏频道列表
        mGameLayout = (LinearLayout) DensityUtil.setView(this, R.id.game_content, mGameLayout);
        // 直播频道列队
        mLiveLayout = (LinearLayout) DensityUtil.setView(this, R.id.live_content, mLiveLayout);
        // 视频
        mPosterLayout = (RelativeLayout) DensityUtil.setView(this, R.id.poster_layout, mPosterLayout);
        // 关注视频
        mConcernLayout = (RelativeLayout) DensityUtil.setView(this, R.id.six_con, mConcernLayout);

        mPosterLayout.setOnClickListener(this);
        mConcernLayout.setOnClickListener(this);
        // Sets the surface pixel format of the video view before any stream URI is assigned to it.
        mPoster.getHolder().setFormat(PixelFormat.RGBX_8888);

        // The views must be bound before they are sized here, and queryLiveRoom runs last because
        // its callback writes into them.
        initUiParams();

        initTopBar();

        queryLiveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopPlayback in onPause.
        if (mPoster != null) {
            mPoster.start();
        }

    }

    /**
     * 根据分辨率进行屏幕适配
     *
     */
    public void initUiParams() {
        DensityUtil.setTextSize(mTitle, 48);

        DensityUtil.setTextSize(mGameName, 32);
        DensityUtil.setTextSize(mTitle2, 32);
        DensityUtil.setTextSize(mOne, 32);
        DensityUtil.setTextSize(mFive, 32);
        DensityUtil.setTextSize(mTwo, 32);
        DensityUtil.setTextSize(mThree, 32);
        DensityUtil.setTextSize(mFour, 32);
        DensityUtil.setTextSize(mSix, 32);
        DensityUtil.setTextSize(mTitle3, 32);
        DensityUtil.setTextSize(mTitle4, 32);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPoster != null) {

            mPoster.stopPlayback();
        }

    }

    /**
     * 标题栏
     *
     */
    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        // The top bar gets the root view and its show flag before its margins are set and it is
        // made visible.
        topBar.mParentView = findViewById(R.id.main);
        topBar.mShow = true;
        DensityUtil.setLocalPxMargin(topBar);
        topBar.setVisibility(View.VISIBLE);
    }

    /**
     * 从服务器获取对应直播间的直播地址
     *
     */
    private void queryLiveRoom() {
        // The dialog shown here is dismissed at the start of the callback, whatever the status.
        showProgressDialog();
        // 获取设备信息
        Device device = new Device(this);
        // The request carries the device id, the room id and the channel type.
        final InfoAPIGetliveroomdetailbyroomid infoAPIGameType = new InfoAPIGetliveroomdetailbyroomid(device.getDeviceid(),
                roomid, ctype);
        // http连接
        new CustomHttpResponseHandler(infoAPIGameType, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(final BasicResponse response) {
                dismissProgressDialog();
                // Status 0 carries the detail; an empty HLS url or a room status of "0" takes the
                // no-stream path, e.g. hlsurl "" with status "2" still goes to initDataEmpty.
                switch (response.status) {
                    case 0:
                        InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse r = (InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse) response;
                        mLiveRoomDetail = r.liveRoomDetail;
                        if (TextUtils.isEmpty(mLiveRoomDetail.getHlsurl()) || "0".equals(mLiveRoomDetail.getStatus())) {
                            initDataEmpty();
                        } else {
                            initData();
                        }
                        break;
                    // Statuses 90, 91 and 93 show fixed messages; any other unmatched status shows
                    // the server's msg.
                    case 90:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", Toast.LENGTH_LONG);
                        break;
                    case 91:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                        break;
                    case 93:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                        break;
                    case 150:
                        // An empty detail object lets initDataEmpty pass its null check, so the
                        // page shows its blank layout instead of staying hidden.
                        mLiveRoomDetail = new LiveRoomDetail();
                        initDataEmpty();
                        break;
                    default:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, response.status, response.msg,Toast.LENGTH_LONG);
                        break;
                }
            }
        });
        // Sends the request; its result comes back through the callback given to the handler
        // above.
        CustomRestClient.execute(infoAPIGameType);
    }

    // 统计埋点，当前为空实现
    private void countMiaoZhen(String name, String aaid) {
    }

    /**
     * 加载无数据的情况
     *
     */
    public void initDataEmpty() {
        // 设置内容页面
        if (mLiveRoomDetail != null) {
            // On the no-stream path the content and poster are made unclickable, so a press cannot
            // open the live room.
            mContentLayout.setVisibility(View.VISIBLE);
            mContentLayout.setClickable(false);
            mPosterImage.setClickable(false);
            mPosterLayout.setClickable(false);

            mTitle.setText(mLiveRoomDetail.getRoomname());
            mGameName.setText(mLiveRoomDetail.getGamename());
            //如果URL为空 显示默认的图片
            mPoster.setVisibility(View.INVISIBLE);
            mPosterImage.setVisibility(View.VISIBLE);
            mTitle2.setText("房间信息");
            // The nickname row is hidden when the nickname is empty.
            if (TextUtils.isEmpty(mLiveRoomDetail.getNickname())) {
                mOne.setVisibility(View.GONE);
            } else {
                mOne.setText("主播昵称：" + mLiveRoomDetail.getNickname());
            }
            //视频类型
            mTwo.setText("视频类型：");
            //主播等级
            mThree.setText("主播等级：");
            //观看人数
            mFour.setText("观看人数：");
            //视频来源
            mFive.setText("视频来源：");
            // The follow button is hidden on this path.
            mConcernLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the page for a room with a stream URL: it starts loading the video, fills the info
     * rows, and builds the channel list and the list of recommended rooms.
     */
    public void initData() {
        if (mLiveRoomDetail != null) {

            // 设置内容页面
            mContentLayout.setVisibility(View.VISIBLE);
            // 加载等待条
            mProgress.setVisibility(View.VISIBLE);
            // 直播间标题
            mTitle.setText(mLiveRoomDetail.getRoomname());
            // 游戏名称
            mGameName.setText(mLiveRoomDetail.getGamename());
            // Only the URI is set here; playback waits for the prepared callback.
            Uri uri_poster = Uri.parse(mLiveRoomDetail.getHlsurl());
            mPoster.setVideoURI(uri_poster);
            // Once the stream is prepared, the progress bar is hidden, playback starts and the
            // stats stub gets the game name and uid.
            mPoster.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // 移除等待条
                    mProgress.setVisibility(View.INVISIBLE);
                    mPoster.start();
                    countMiaoZhen(mLiveRoomDetail.getGamename(), mLiveRoomDetail.getUid());
                }
            });

            mTitle2.setText("房间信息");

            //主播昵称
            if (TextUtils.isEmpty(mLiveRoomDetail.getNickname())) {
                mOne.setVisibility(View.GONE);
            } else {
                mOne.setText("主播昵称：" + mLiveRoomDetail.getNickname());
            }
            //======视频状态
            if (mLiveRoomDetail.getStatus().equals("0")) {
                mTwo.setText("视频类型：休息中");
            }
            if (mLiveRoomDetail.getStatus().equals("1")) {
                mTwo.setText("视频类型：准备中");
            }
            if (mLiveRoomDetail.getStatus().equals("2")) {
                mTwo.setText("视频类型：录播");
            }
            if (mLiveRoomDetail.getStatus().equals("3")) {
                mTwo.setText("视频类型：重播");
            }
            if (mLiveRoomDetail.getStatus().equals("4")) {
                mTwo.setText("视频类型：主播");
            }
            //主播等级
            if (TextUtils.isEmpty(mLiveRoomDetail.getLevel())) {
                mThree.setVisibility(View.GONE);
            } else {
                mThree.setText("主播等级：" + mLiveRoomDetail.getLevel());
            }
            //观看人数
            if ("0".equals(mLiveRoomDetail.getVisitnum())) {
                mFour.setVisibility(View.GONE);
            } else {
                mFour.setText("观看人数：" + mLiveRoomDetail.getVisitnum());
            }
            //视频来源
            mFive.setText("视频来源：" + mLiveRoomDetail.getLivesource());

            mTitle3.setText("");

            // The game list is emptied before rebuilding, so repeated calls don't add duplicate
            // blocks.
            mGameLayout.removeAllViews();

            List<LiveType> liveTypes = mLiveRoomDetail.getLiveTypeList();
            // 游戏频道列表
            if (liveTypes.size() == 0) {
                mGameLayout.setVisibility(View.GONE);
            } else {
                mGameLayout.setVisibility(View.VISIBLE);

                // One block per LiveType, given its index and this activity as click and focus
                // listener.
                for (int i = 0; i < liveTypes.size(); i++) {
                    // 列表内容
                    LiveType liveType = liveTypes.get(i);
                    // 加载列表项
                    RecommondDBBlock recommondDBBlock = new RecommondDBBlock(this);
                    recommondDBBlock.index = i;
                    // 设置内容
                    recommondDBBlock.mLiveType = liveType;
                    // 设置监听
                    recommondDBBlock.initOnClickLinster(this);
                    // 设置监听
                    recommondDBBlock.initOnFocusListener(this);
                    // 加载数据
                    recommondDBBlock.initData();
                    // 添加到容器中
                    mGameLayout.addView(recommondDBBlock);
                }
            }
            // 收藏主播
            Log.e("ceshi", "mLiveRoomDetail.getIsfocus()=" + mLiveRoomDetail.getIsfocus());
            // "1" sets following and "0" clears it; any other value keeps the previous isConcern.
            if (mLiveRoomDetail.getIsfocus().equals("1")) {
                isConcern = true;
            }
            if (mLiveRoomDetail.getIsfocus().equals("0")) {
                isConcern = false;
            }

            // The button label follows isConcern, so it always names the opposite action.
            if (isConcern) {
                mSix.setText("取消关注");
            } else {
                mSix.setText("关注主播");
            }

            // 直播频道标题
            mTitle4.setText("推荐主播");
            // 直播频道列表
            for (int i = 0; i < mLiveRoomDetail.liveRoomList.size(); i++) {
                // 加载数据
                final LiveRoom game = mLiveRoomDetail.liveRoomList.get(i);
                // 只放置两个
                if (i > 1) {
                    // Only indexes 0 and 1 are used, so at most two recommended rooms appear.
                    break;
                }
                // 加载焦点组件
                AppLiveRoomListBlock myGameBlock = new AppLiveRoomListBlock(this);
                // 设置点击事件
                myGameBlock.initOnClickLinster(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        try {
                            intent = setLRDIntent();
                            Bundle bundle = new Bundle();
                            bundle.putString("mrid", game.getRoomid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // 设置数据
                myGameBlock.mLiveRoom = game;
                // 加载数据
                myGameBlock.initData();
                // 添加到容器中
                mLiveLayout.addView(myGameBlock.mView);

            }
            // 申请焦点
            mPosterLayout.requestFocus();
        }
    }

    /**
     * 为焦点改变的控件设置焦点监听器
     *
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * 收藏主播
     *
     */
    private void addFocus() {
        // 获取设备信息
        Device device = new Device(this);
        // The follow request is built from the device id and the anchor uid and live source of the
        // loaded detail.
        final InfoAddFocus infoAddFocus = new InfoAddFocus(device.getDeviceid(), mLiveRoomDetail.getUid(), mLiveRoomDetail.getLivesource());
        // http连接
        new CustomHttpResponseHandler(infoAddFocus, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(final BasicResponse response) {
                dismissProgressDialog();
                switch (response.status) {
                    // On success the label, toast and isConcern all flip to the followed state; on
                    // any error they stay unchanged, so the next click tries the add again.
                    case 0:
                        mSix.setText("取消关注");
                        Toast.makeText(LiveRoomDetailActivity.this, "关注主播成功", Toast.LENGTH_SHORT).show();
                        isConcern = true;
                        break;
                    case 90:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", Toast.LENGTH_LONG);
                        break;
                    case 91:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                        break;
                    case 93:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                        break;
                    default:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, response.status, response.msg,Toast.LENGTH_LONG);
                        break;
                }
            }
        });
        // 异步执行请求
        CustomRestClient.execute(infoAddFocus);
    }

    /**
     * 取消关注
     *
     */
    private void delFocus() {
        // 获取设备信息
        Device device = new Device(this);
        // Mirrors addFocus with the same three values, sent as an unfollow request.
        final InfoDelFocus infoDelFocus = new InfoDelFocus(device.getDeviceid(), mLiveRoomDetail.getUid(), mLiveRoomDetail.getLivesource());
        // http连接
        new CustomHttpResponseHandler(infoDelFocus, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(final BasicResponse response) {
                dismissProgressDialog();
                switch (response.status) {
                    // On success the state returns to not-followed; errors leave it unchanged.
                    case 0:
                        mSix.setText("关注主播");
                        Toast.makeText(LiveRoomDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                        isConcern = false;
                        break;
                    case 90:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", Toast.LENGTH_LONG);
                        break;
                    case 91:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                        break;
                    case 93:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                        break;
                    default:
                        HttpUtil.showHttpError(LiveRoomDetailActivity.this, response.status, response.msg,Toast.LENGTH_LONG);
                        break;
                }
            }
        });
        // 异步执行请求
        CustomRestClient.execute(infoDelFocus);
    }

    /**
     * 点击事件
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     * @param v
     */
    @Override
    public void onClick(final View v) {
        // The follow layout sends an add or a delete request depending on the current isConcern.
        if (R.id.six_con == v.getId()) {
            if (!isConcern) {
                // 收藏主播
                addFocus();
            } else {
                // 取消关注
                delFocus();
            }
            return;
        }

        // 点击直播间
        if (R.id.poster_layout == v.getId()) {
            // Opens the live room with the room id, source, channel type and game type id; the
            // transition is set before startActivity.
            final Intent intent = setLRIntent();
            // 跳转直播间
            intent.putExtra("mrid", roomid);
            intent.putExtra("source", mLiveRoomDetail.getLivesource());
            intent.putExtra("ctype", ctype);
            Log.d("TEA", "typeid:" + mLiveRoomDetail.getGtypeid());
            intent.putExtra("typeid", mLiveRoomDetail.getGtypeid());
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            startActivity(intent);
            return;
        }

        // Any other clicked view is routed by its content description.
        final String contentDesc = (String) v.getContentDescription();

        // 格式为 "层级;id;类型" 时跳转到对应列表页
        if (!TextUtils.isEmpty(contentDesc) && contentDesc.contains(";")) {

            try {
                String[] paramArr = contentDesc.split(";");
                int childdeep = Integer.parseInt(paramArr[0]);

                Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                // Depth 0, 1 and 2 pick a target; any other depth keeps the empty Intent, and any
                // exception from parsing, indexing or starting is caught and printed.
                switch (childdeep) {
                    case 0:
                        intent = setDBDIntent();
                        break;
                    case 1:
                        intent = setDBTAIntent();
                        break;
                    case 2:
                        intent = setDBTIntent();
                        break;
                }

                bundle.putString("mrid", paramArr[1]);
                bundle.putString("ctype", paramArr[2]);
                intent.putExtras(bundle);
                // Waits 200 ms on this thread before starting the activity.
                Thread.sleep(200);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty description or one without ';' opens the app detail screen with the whole
            // description as "mrid".
            final Intent mIntent = new Intent(this, AppDetailActivity.class);
            // 跳转到应用详情
            mIntent.putExtra("mrid", contentDesc);
            startActivity(mIntent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    /**
     * The target factories are protected, so a subclass can override them to send these clicks to
     * other activities.
     */
    protected Intent setLRDIntent() {
        return new Intent(this, LiveRoomDetailActivity.class);
    }

    protected Intent setLRIntent() {
        return new Intent(this, LiveRoomActivity.class);
    }

    protected Intent setDBDIntent() {
        return new Intent(this, DBDetailActivity.class);
    }

    protected Intent setDBTAIntent() {
        return new Intent(this, DBTableSimpleActivity.class);
    }

    protected Intent setDBTIntent() {
        return new Intent(this, DBTableActivity.class);
    }

    /**
     * 返回时记录观看时长
     *
     */
    @Override
    public void onBackPressed() {
        // The log runs inside try, and super.onBackPressed sits in finally, so leaving the screen
        // still happens if logging throws.
        try {
            log();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onBackPressed();
        }
    }

    private void log() {
        long end = System.currentTimeMillis();
        Device device = new Device(this);
        // The duration is in whole seconds by integer division, e.g. start 1000 and end 62500 give
        // 61; both raw timestamps are sent too.
        final InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(device.getDeviceid(), roomid, (end - this.start) / 1000, "ZB", this.start, end, "0");
        // http连接
        new CustomHttpResponseHandler(infoVideodurationlog, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(final BasicResponse response) {
                // The outcome is only logged; the activity may already be closing when this runs.
                switch (response.status) {
                    case 0:
                        Log.d("TEA", "LIVE LOG OK");
                        break;
                    default:
                        Log.d("TEA", "LIVE LOG NO");
                        break;
                }
            }
        });
        // 异步执行请求
        CustomRestClient.execute(infoVideodurationlog);
    }
}
