/*
 * Shows one live room's details for the room id passed in the "mrid" extra. onCreate binds and
 * sizes the views, then queryLiveRoom asks the server for the room; its callback stores the result
 * and calls initData, which fills the titles, info lines, game blocks and HLS video. The VideoView
 * starts once prepared, is started again in onResume and is stopped in onPause. Clicking the
 * poster opens LiveRoomActivity for the same room, clicking a game block opens AppDetailActivity,
 * and clicking one of at most two recommended rooms opens a new instance of this activity for that
 * room.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.net.InfoAPIGetfirstliveroombytypeid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.AppLiveRoomListBlock;
import com.norveren.tv.room.view.RecommondGameBlock;
import com.norveren.tv.room.view.TopBar;

public class LiveRoomDetailInterfaceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout mContentLayout;
    private RelativeLayout mSecondLayout;
    private TextView mTitle;
    private TextView mTitle2;

    /**
     * 直播视频Poster
     */
    private VideoView mPoster;
    /**
     * Room id from the "mrid" intent extra; it is sent in the query and forwarded to
     * LiveRoomActivity when the poster is clicked.
     */
    private String roomid;
    private LinearLayout mMessageLayout;
    private TextView mTitle3;
    private TextView mOne;
    private TextView mTwo;
    private TextView mThree;
    private TextView mFour;
    private TextView mTitle4;
    private LinearLayout mGameLayout;
    private LinearLayout mLiveLayout;
    /**
     * Server result; it stays null until a status-0 response arrives, and initData draws nothing
     * while it is null.
     */
    private LiveRoomDetail mLiveRoomDetail;
    private TextView mGameName;
    private RelativeLayout mPosterLayout;
    private TextView mFive;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liveroom_detail);

        mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);//整体布局

        mSecondLayout = (RelativeLayout) DensityUtil.setView(this, R.id.second_layout, mSecondLayout);

        mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);// 视频名称
        mGameName = (TextView) DensityUtil.setView(this, R.id.gamename, mGameName);//游戏名字
        roomid = getIntent().getStringExtra("mrid");

        mPoster = (VideoView) DensityUtil.setView(this, R.id.poster, mPoster);// 视频
        mMessageLayout = (LinearLayout) DensityUtil.setView(this, R.id.message_layout, mMessageLayout);
        mTitle2 = (TextView) DensityUtil.setView(this, R.id.title2, mTitle2);// 房间信息
        mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
        mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
        mThree = (TextView) DensityUtil.setView(this, R.id.three, mThree);
        mFour = (TextView) DensityUtil.setView(this, R.id.four, mFour);
        mTitle3 = (TextView) DensityUtil.setView(this, R.id.title3, mTitle3);
        mTitle4 = (TextView) DensityUtil.setView(this, R.id.title4, mTitle4);
        mFive = (TextView) DensityUtil.setView(this, R.id.five, mFive);
        mGameLayout = (LinearLayout) DensityUtil.setView(this, R.id.game_content, mGameLayout);//游戏
        mLiveLayout = (LinearLayout) DensityUtil.setView(this, R.id.live_content, mLiveLayout);//直播
        mPosterLayout = (RelativeLayout) DensityUtil.setView(this, R.id.poster_layout, mPosterLayout);//内容layout
        // Only the poster layout gets this activity as click listener here. Game blocks get it
        // later in initData, so onClick tells them apart by view id.
        mPosterLayout.setOnClickListener(this);
        initUiParams();
        initTopBar();
        // The query runs last, after every view is bound, because its callback writes into those
        // views.
        queryLiveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume because onPause stops it. On the first resume the
        // video URI is set only if the query has already finished.
        if (mPoster != null) {
            mPoster.start();
        }
    }

    /**
     * Scales text sizes through DensityUtil: 48 for the room title and 32 for the other labels. It
     * relies on the views already being bound in onCreate.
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
        DensityUtil.setTextSize(mTitle3, 32);
        DensityUtil.setTextSize(mTitle4, 32);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPoster != null) {
            // VideoView.stopPlayback stops and releases the media player rather than pausing it.
            mPoster.stopPlayback();
        }
    }

    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topBar);
        // The top bar is given the root view and told to show itself before its margins are scaled
        // and it is made visible.
        topBar.mParentView = findViewById(R.id.main);
        topBar.mShow = true;
        DensityUtil.setLocalPxMargin(topBar);
        topBar.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the request from the device id and roomid. It wraps the request in a
     * CustomHttpResponseHandler carrying the callback, then executes it. A progress dialog stays
     * up until the callback runs.
     */
    private void queryLiveRoom() {
        showProgressDialog();
        Device device = new Device(LiveRoomDetailInterfaceActivity.this);
        InfoAPIGetfirstliveroombytypeid infoAPIGameType = new InfoAPIGetfirstliveroombytypeid(device.getDeviceid(), roomid);
        new CustomHttpResponseHandler(infoAPIGameType,
                new BasicResponse.APIFinishCallback() {

                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        // The dialog is dismissed first, so it closes on every status, whether
                        // success or error.
                        dismissProgressDialog();
                        switch (response.status) {
                            case 0:
                                // Status 0 is the only case that casts the response and reads the
                                // room. Statuses 90, 91 and 93 show fixed messages (unstable
                                // network, parse error, timeout), and any other status shows the
                                // server's own msg.
                                InfoAPIGetfirstliveroombytypeid.InfoAPIGetfirstliveroombytypeidResponse r = (InfoAPIGetfirstliveroombytypeid.InfoAPIGetfirstliveroombytypeidResponse) response;
                                mLiveRoomDetail = r.liveRoomDetail;
                                initData();
                                break;
                            case 90:
                                HttpUtil.showHttpError(LiveRoomDetailInterfaceActivity.this, 90,
                                        "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
                                break;
                            case 91:
                                HttpUtil.showHttpError(LiveRoomDetailInterfaceActivity.this, 91,
                                        "服务器数据解析错误", 1);
                                break;
                            case 93:
                                HttpUtil.showHttpError(LiveRoomDetailInterfaceActivity.this, 93,
                                        "服务器连接超时", 1);
                                break;

                            default:
                                HttpUtil.showHttpError(LiveRoomDetailInterfaceActivity.this, response.status, response.msg, 1);
                                break;
                        }
                    }

                });
        CustomRestClient.execute(infoAPIGameType);
    }

    public void initData() {

        if (mLiveRoomDetail != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            mTitle.setText(mLiveRoomDetail.getRoomname());
            mGameName.setText(mLiveRoomDetail.getGamename());
            // The room's HLS url becomes the video Uri. Playback begins from the prepared
            // listener, not at this point.
            Uri uri = Uri.parse(mLiveRoomDetail.getHlsurl());
            mPoster.setVideoURI(uri);
            mPoster.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                              @Override
                              public void onPrepared(MediaPlayer mp) {
                                  mPoster.start();
                              }
                          });
            mTitle2.setText("房间信息");
            mOne.setText("主播昵称：" + mLiveRoomDetail.getNickname());
            // Status strings "0" to "4" map to resting, preparing, recorded, replay and live host.
            // Any other value leaves mTwo's text unchanged.
            if(mLiveRoomDetail.getStatus().equals("0")){
                mTwo.setText("视频类型：休息中");
            }
            if(mLiveRoomDetail.getStatus().equals("1")){
                mTwo.setText("视频类型：准备中");
            }
            if(mLiveRoomDetail.getStatus().equals("2")){
                mTwo.setText("视频类型：录播");
            }
            if(mLiveRoomDetail.getStatus().equals("3")){
                mTwo.setText("视频类型：重播");
            }
            if(mLiveRoomDetail.getStatus().equals("4")){
                mTwo.setText("视频类型：主播");
            }
            
            mThree.setText("主播等级：" + mLiveRoomDetail.getLevel());
            mFour.setText("观看人数：" +mLiveRoomDetail.getVisitnum());
            mFive.setText("视频来源：" +mLiveRoomDetail.getLivesource());

            // One RecommondGameBlock is built per game, with this activity as its click listener,
            // so a click on it reaches onClick's else branch.
            for (int i = 0; i < mLiveRoomDetail.getGameList().size(); i++) {
                final BlockIconCms game = mLiveRoomDetail.gameList.get(i);
                RecommondGameBlock myGameBlock = new RecommondGameBlock(LiveRoomDetailInterfaceActivity.this);
                myGameBlock.mGame = game;
                myGameBlock.initOnClickLinster(LiveRoomDetailInterfaceActivity.this);
                myGameBlock.initData();
                mGameLayout.addView(myGameBlock.mView);
            }
            mTitle4.setText("推荐主播");
            // Every room in liveRoomList is read, but only indices 0 and 1 get a block, so at most
            // two recommended rooms show. For example, with five rooms, entries 2 to 4 are
            // skipped.
            for (int i = 0; i < mLiveRoomDetail.liveRoomList.size(); i++) {
                
                final LiveRoom game = mLiveRoomDetail.liveRoomList.get(i);
                if(i<=1){
                AppLiveRoomListBlock myGameBlock = new AppLiveRoomListBlock(LiveRoomDetailInterfaceActivity.this);
                // Clicking a recommended room starts this same activity again with that room's id
                // under "mrid", so detail screens stack one per room.
                myGameBlock.initOnClickLinster(new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(LiveRoomDetailInterfaceActivity.this,LiveRoomDetailInterfaceActivity.class);
                            Bundle b = new Bundle();
                            b.putString("mrid", game.getRoomid());
                            intent.putExtras(b);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);  
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                });
                myGameBlock.mLiveRoom = game;
                myGameBlock.initData();
                mLiveLayout.addView(myGameBlock.mView);
                }
            }
            // Gives the poster layout focus once all blocks have been added.
            mPosterLayout.requestFocus();
        }
    }

    /**
     * Required by OnFocusChangeListener; it does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        // The poster opens the full room view for roomid. Any other view is taken as a game block
        // whose content description, cast to String, is passed as "mrid" to AppDetailActivity.
        if(R.id.poster_layout == v.getId()){
            Intent intent = new Intent(this,LiveRoomActivity.class);
            intent.putExtra("mrid", roomid);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);   
            startActivity(intent);
        }else{
            String id = (String) v.getContentDescription();
            Intent intent = new Intent(this, AppDetailActivity.class);
            intent.putExtra("mrid", id);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);  
        }}
}
