/*
 * Shows a detail screen for one channel type. On create it fetches the list of live rooms for the
 * intent's mrid and ctype, then fetches the first room's details. It either plays that room's HLS
 * stream in an embedded VideoView or shows a still poster when no stream is available. A side
 * ListView, built once, lets the user switch rooms: each switch logs viewing time for the old
 * room, saves its playback position to the local video store and queries the new room's details.
 * Clicking the poster opens a further screen chosen by the current room type, "LR" or "DB".
 */
package com.norveren.tv.room.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.InfoAPIGetliveroomdetailbyroomid;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.util.List;

public class ZBDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * Detail of the room on screen. It stays null until a detail query succeeds; onClick,
     * freshRoom and onActivityResult read it without a check, so they assume one has loaded.
     */
    private LiveRoomDetail mLiveRoomDetail;
    private RelativeLayout mContentLayout;
    private ProgressBar mProgress;
    /**
     * Plays the live stream. mPosterImage is the still fallback, and initData and initDataEmpty
     * always show one of the two and hide the other.
     */
    private VideoView mPoster;
    private RelativeLayout mPosterLayout;
    private RelativeLayout mSecondLayout;
    private TextView mTitle;
    private TextView mGameName;
    private TextView mContent;
    private ImageView mPosterImage;
    /**
     * Taken from the launching intent; they select which room list queryLiveRoomByTypeid fetches,
     * and ctype is also forwarded to LiveRoomActivity.
     */
    private String mrid;
    private String ctype;
    private String typename;
    private String description;

    private HorizontalScrollView mScroll;
    /**
     * Set both from each detail response and from the list row chosen in addRatioList/TurnChannel;
     * onClick and log branch on curRoomCtype, and the adapter marks the row matching curRoomid.
     */
    private String curRoomCtype;//当前頻道類型
    private String curRoomid;//当前房間id
    private ListView ratiolistview;
    private ZBListAdapter mChannelAdapter;
    private List<LiveRoom> mAllList;//所有的台標
    /**
     * Index into mAllList of the selected row; the initial 0 matches the first room, which is
     * loaded automatically.
     */
    private int mChannelIndex = 0;
    /**
     * Makes addRatioList run once, on whichever of initData or initDataEmpty handles the first
     * detail response.
     */
    private boolean isfirst = true;
    /**
     * Saved playback record for the current room, or null; when present, onPrepared seeks to it.
     */
    private Video mLocalVideo;

    /**
     * Must run after the views are bound in onCreate, since it sizes mTitle, mGameName and
     * mContent.
     */
    public void initUiParams() {
        // 顯示標題文字的大小
        DensityUtil.setTextSize(mTitle, 50);
        DensityUtil.setTextSize(mGameName, 25);
        DensityUtil.setTextSize(mContent, 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEA", "ZBDetailActivity onCreate");
        setContentView(R.layout.activity_zhuobo_detail);
        // Viewing-duration logs measure from this timestamp until freshRoom resets it.
        start = System.currentTimeMillis();
        mrid = getIntent().getStringExtra("mrid");
        ctype = getIntent().getStringExtra("ctype");

        mProgress = (ProgressBar) DensityUtil.setView(this, R.id.progressbar,
                mProgress);
        mContentLayout = (RelativeLayout) DensityUtil.setView(this,
                R.id.content_layout, mContentLayout);
        mSecondLayout = (RelativeLayout) DensityUtil.setView(this,
                R.id.second_layout, mSecondLayout);
        mPosterImage = (ImageView) DensityUtil.setView(this, R.id.posterimage,
                mPosterImage);
        mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
        mGameName = (TextView) DensityUtil.setView(this, R.id.gamename, mGameName);
        mContent = (TextView) DensityUtil.setView(this, R.id.content, mContent);
        mPoster = (VideoView) DensityUtil.setView(this, R.id.poster, mPoster);
        mPosterLayout = (RelativeLayout) DensityUtil.setView(this,
                R.id.poster_layout, mPosterLayout);

        // Kept hidden until onPrepared reveals it, so the poster cannot be clicked before playback
        // begins.
        mPosterLayout.setVisibility(View.INVISIBLE);

        mPosterLayout.setOnClickListener(this);
        mScroll = (HorizontalScrollView) DensityUtil.setView(this, R.id.scroll,
                mScroll);//定义选集的水平scroview
        mScroll.scrollTo(0, 0);
        initUiParams();

        // Starts the chain: room list, then first room detail, then initData or initDataEmpty.
        queryLiveRoomByTypeid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is stopped in onPause and started again here when the screen returns.
        if (mPoster != null) {
            mPoster.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPoster != null) {
            mPoster.stopPlayback();
        }
    }

    /**
     * Shows a progress dialog, registers the callback on the request, then executes it; the
     * callback dismisses the dialog whatever the status.
     */
    protected void queryLiveRoomByTypeid() {
        Device device = new Device(this);
        showProgressDialog();
        InfoAPIGetliveroombytypeid infoAPICommonLayoutList = new InfoAPIGetliveroombytypeid(
                device.getDeviceid(), mrid, ctype);
        new CustomHttpResponseHandler(
                infoAPICommonLayoutList, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                dismissProgressDialog();
                switch (response.status) {
                    case 0:
                        InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse r = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) response;
                        mAllList = r.mList;
                        // Assumes the response always carries a list; typename and description are
                        // kept for initData's title and body.
                        Log.d("TEA", "DBDetailActivity mAllList: " + mAllList.size());
                        typename = r.typename;
                        description = r.description;
                        // With at least one room, the first is loaded in detail; an empty list
                        // closes the screen.
                        if (mAllList.size() > 0) {

                            queryLiveRoomDetail(
                            		mAllList.get(0).getRoomid(),
                            		mAllList.get(0).getCtype());
                        } else {
                            finish();
                        }

                        break;
                    // Three statuses get fixed messages; any other non-zero status shows the
                    // server's own msg.
                    case 90:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 90,
                                "当前网络不稳定，请稍后重试。客服电话：400-555-0100", 1);
                        break;
                    case 91:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 91,
                                "服务器数据解析错误", 1);
                        break;
                    case 93:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 93,
                                "服务器连接超时", 1);
                        break;
                    default:
                        HttpUtil.showHttpError(ZBDetailActivity.this,
                                response.status, response.msg, 1);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoAPICommonLayoutList);
    }

    /**
     * Same request pattern as queryLiveRoomByTypeid, but for a single room; it runs at start-up
     * and on every channel switch.
     */
    private void queryLiveRoomDetail(String roomid, String ctype) {
        showProgressDialog();
        Device device = new Device(this);
        InfoAPIGetliveroomdetailbyroomid infoAPIGameType = new InfoAPIGetliveroomdetailbyroomid(
                device.getDeviceid(), roomid, ctype);

        new CustomHttpResponseHandler(
                infoAPIGameType, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                dismissProgressDialog();
                switch (response.status) {
                    case 0:
                        InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse r = (InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse) response;
                        mLiveRoomDetail = r.liveRoomDetail;
                        curRoomCtype = mLiveRoomDetail.getCtype();
                        curRoomid = mLiveRoomDetail.getRoomid();
                        Log.d("TEA", "curRoomCtype : " + curRoomCtype + ", Status: " + mLiveRoomDetail.getStatus());
                        // An empty stream URL or status "0" means nothing can play, so the still
                        // layout is shown and the saved-position lookup is skipped.
                        if(TextUtils.isEmpty(mLiveRoomDetail.getHlsurl()) || "0".equals(mLiveRoomDetail.getStatus())){
                            initDataEmpty();
                            return;
                        }


                        // Loaded before initData so that onPrepared can resume from the saved
                        // position.
                        mLocalVideo = TeaSDK.localDB.getVideoById(mLiveRoomDetail.getRoomid());
                        initData();
                        break;
                    case 90:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 90,
                                "当前网络不稳定，请稍后重试。客服电话：400-555-0100", 1);
                        break;
                    case 91:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 91,
                                "服务器数据解析错误", 1);
                        break;
                    case 93:
                        HttpUtil.showHttpError(ZBDetailActivity.this, 93,
                                "服务器连接超时", 1);
                        break;
                    // mLiveRoomDetail is not replaced here, so initDataEmpty shows the previously
                    // loaded room, or nothing if none has loaded yet.
                    case 150: // 显示初始画面
                        initDataEmpty();
                        break;
                    default:
                        HttpUtil.showHttpError(ZBDetailActivity.this,
                                response.status, response.msg, 1);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoAPIGameType);
    }

    /**
     * Shows the room name as title and the game name below, unlike initData, which titles with
     * typename; clicks on the poster area are disabled.
     */
    public void initDataEmpty() {

        if (mLiveRoomDetail != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            mContentLayout.setClickable(false);
            mPosterImage.setClickable(false);
            mPosterLayout.setClickable(false);
            mTitle.setText(mLiveRoomDetail.getRoomname());
            mGameName.setText(mLiveRoomDetail.getGamename());
            mPoster.setVisibility(View.INVISIBLE);
            mPosterImage.setVisibility(View.VISIBLE);
            if (isfirst) {
                isfirst = false;
                addRatioList(mAllList);
            }
        }
    }

    /**
     * Enables clicks, shows the progress bar and points the VideoView at the HLS URL; the
     * listeners set here do the rest once the stream prepares.
     */
    public void initData() {

        if (mLiveRoomDetail != null) {
        	
        	mPoster.setVisibility(View.VISIBLE);
        	mPosterImage.setVisibility(View.INVISIBLE);
        	mContentLayout.setClickable(true);
            mPosterImage.setClickable(true);
            mPosterLayout.setClickable(true);
            mContentLayout.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);


            mTitle.setText(typename);
            mGameName.setText(mLiveRoomDetail.getRoomname());
            mContent.setText(description);

            Uri uri = Uri.parse(mLiveRoomDetail.getHlsurl());
            mPoster.setVideoURI(uri);
            // Runs asynchronously after preparation, by which time addRatioList (called at the end
            // of the first initData) has bound ratiolistview.
            mPoster.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mProgress.setVisibility(View.INVISIBLE);
                    mPosterLayout.setVisibility(View.VISIBLE);
                    mPoster.start();
                    if (mLocalVideo != null) {
                        // The saved value goes through its string form, so it must be a whole
                        // number of milliseconds within int range.
                        mPoster.seekTo(Integer
                                .parseInt(mLocalVideo.getDuration() + ""));
                        Log.d("TEA", "mPoster duration: " + mLocalVideo.getDuration());
                        Toast.makeText(getApplicationContext(),
                                "继续您之前的观看进度播放", Toast.LENGTH_SHORT).show();
                    }
                    ratiolistview.setVisibility(View.VISIBLE);
                    ratiolistview.requestFocus();
                }
            });

            mPoster.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A stream that plays to the end has its saved position removed, so the next
                    // visit starts from the beginning.
                    TeaSDK.localDB.deleteVideoById(mLiveRoomDetail.getRoomid());
                }
            });
            // Up or down from the poster moves focus into the channel list.
            mPosterLayout.setNextFocusUpId(R.id.lv_channel);
            mPosterLayout.setNextFocusDownId(R.id.lv_channel);

            if (isfirst) {
                isfirst = false;
                addRatioList(mAllList);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Expects a content description of at least four ';'-separated fields whose fourth is an
        // integer index; at the last index it scrolls 500 px right. Any parse or lookup failure is
        // caught and printed.
        try {
            String cdc = v.getContentDescription() + "";
            int index = Integer.parseInt(cdc.split(";")[3]);

            if (index == mLiveRoomDetail.getLiveTypeList().size() - 1) {
                mScroll.smoothScrollBy(500, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    	 // Behaviour depends on the current room type; types other than "LR" and "DB" make clicks
    	 // do nothing.
    	 if ("LR".equals(curRoomCtype) ) {
			if (R.id.poster_layout == v.getId()) {
				Intent intent = new Intent(this, LiveRoomActivity.class);
				intent.putExtra("mrid", mLiveRoomDetail.getRoomid());
				intent.putExtra("source", mLiveRoomDetail.getLivesource());
    			intent.putExtra("ctype", ctype);
    			intent.putExtra("typeid", mLiveRoomDetail.getGtypeid());
    			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    			startActivity(intent);
        		
			}
		} else if ("DB".equals(curRoomCtype)) {
			// 點本地台標進播放轉播頁面
			if (R.id.poster_layout == v.getId()) {
				startDBActivity();
			}else {
				 // Other clicked views carry "depth;mrid;ctype", e.g. "1;abc;DB" opens
				 // DBTableSimpleActivity with mrid "abc" and ctype "DB".
				 String param = v.getContentDescription() + "";
				 Log.d("TEA", param);
				 if (!TextUtils.isEmpty(param)) {
					 try {
						 String[] paramArr = param.split(";");
						 int childdeep = Integer.parseInt(paramArr[0]);
						 Intent intent = new Intent();
						 Bundle bundle = new Bundle();
						 switch (childdeep) {
						 case 0:
						 intent.setClass(this, DBDetailActivity.class);
						 break;
						 case 1:
						 intent.setClass(this, DBTableSimpleActivity.class);
						 break;
						 case 2:
						 intent.setClass(this, DBTableActivity.class);
						 break;
						 }
						 bundle.putString("mrid", paramArr[1]);
						 bundle.putString("ctype", paramArr[2]);
						 intent.putExtras(bundle);
						 // Pauses the calling thread for 200 ms before the launch.
						 Thread.sleep(200);
						 startActivity(intent);
						 overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				
			}
		}
    }

    /**
     * Saves the current position under the room id before leaving, so onActivityResult and the
     * next onPrepared can resume from it; the room id is sent as both mrid and roomid.
     */
    private void startDBActivity() {
        Video video = new Video(mLiveRoomDetail.getRoomid(),
                mPoster.getCurrentPosition());
        TeaSDK.localDB.saveVideo(video);

        Intent intent = new Intent(this, DBActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mrid", mLiveRoomDetail.getRoomid());
        bundle.putString("roomid", mLiveRoomDetail.getRoomid());
        bundle.putString("ctype", mLiveRoomDetail.getCtype());
        intent.putExtras(bundle);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TEA", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the saved record for any request code, since the launched activity may have
        // changed it.
        mLocalVideo = TeaSDK.localDB.getVideoById(mLiveRoomDetail.getRoomid());
    }

    @Override
    public void onBackPressed() {
        // Sends a duration log for the room being left, but only once a detail has loaded.
        if (mLiveRoomDetail != null) {
            log(mLiveRoomDetail.getRoomid());
        }
        super.onBackPressed();
    }

    /**
     * Millisecond timestamp at which viewing of the current room began.
     */
    private long start;

    /**
     * Maps "LR" to "ZB" and "DB" to "DB", and otherwise sends an empty type. Duration is whole
     * seconds, e.g. start 10000 and end 75500 give 65. The result is only written to the log.
     */
    private void log(String roomid) {
        String ctype = "";
        if ("LR".equals(curRoomCtype)) {
            ctype = "ZB";
        } else if ("DB".equals(curRoomCtype)) {
            ctype = "DB";
        }
        long end = System.currentTimeMillis();
        InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(
                new Device(this).getDeviceid(), roomid, (end - start) / 1000,
                ctype, start, end, "0");
        // Final copy of the local ctype so the anonymous callback can read it.
        final String capturedType = ctype;
        new CustomHttpResponseHandler(
                infoVideodurationlog, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                switch (response.status) {
                    case 0:
                        Log.d("TEA", capturedType + " LOG OK");
                        break;

                    default:
                        Log.d("TEA", capturedType + " LOG NO");
                        break;
                }

            }
        });
        CustomRestClient.execute(infoVideodurationlog);
    }

    public void freshRoom(String roomid, String ctype) {
    	// The order matters: the old room's time is logged and start reset before the switch, and
    	// its position is saved from the still-playing VideoView.
    	log(mLiveRoomDetail.getRoomid());
    	start = System.currentTimeMillis();
    	Video video = new Video(mLiveRoomDetail.getRoomid(),
                mPoster.getCurrentPosition());
    	TeaSDK.localDB.saveVideo(video);
    	// Clearing the prepared listener keeps the old stream from starting or seeking if it
    	// finishes preparing after the switch; the new detail response installs a fresh one in
    	// initData.
    	mPoster.setOnPreparedListener(null);
    	queryLiveRoomDetail(roomid,ctype);
    }


    /**
     * 右边的台标
     *
     * @param lst
     */
    public void addRatioList(List<LiveRoom> lst) {
        // Binds the list and its adapter; the adapter reads mAllList directly rather than the
        // argument. Failures are caught and printed.
        try {

            ratiolistview = (ListView) DensityUtil.setView(ZBDetailActivity.this,
                    R.id.lv_channel, ratiolistview);

            mChannelAdapter = new ZBListAdapter(this);
            mChannelAdapter.notifyDataSetChanged();
            ratiolistview.setAdapter(mChannelAdapter);
            ratiolistview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                long id) {

                            // A click records the row and switches to it with a refresh, which
                            // goes through freshRoom.
                            mChannelIndex = pos;
                            TurnChannel(mChannelIndex, true);

                        }
                    });

            // Syncs the current room with the selected index, which is 0 on the first call, so it
            // matches the room just loaded.
            if (mAllList != null && mAllList.size() > mChannelIndex) {
                curRoomCtype = mAllList.get(mChannelIndex).getCtype();
                curRoomid = mAllList.get(mChannelIndex).getRoomid();

            }

            // After one second on the main thread, shows the list and selects the current row.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ratiolistview.setVisibility(View.VISIBLE);
                    Log.d("TEA", "iraiaindex: " + mChannelIndex);
                    ratiolistview.setSelection(mChannelIndex);
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index outside mAllList is ignored; with needrefresh false only the current room fields
     * change.
     */
    private void TurnChannel(int newindex, boolean needrefresh) {
        try {
            if (mChannelAdapter != null && mAllList != null) {
                mChannelAdapter.notifyDataSetChanged();
                if (mAllList != null && mAllList.size() > newindex) {//索引需在頻道集合範圍內
                    curRoomCtype = mAllList.get(newindex).getCtype();
                    curRoomid = mAllList.get(newindex).getRoomid();

                    if (needrefresh) {

                        freshRoom(curRoomid, curRoomCtype);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row per room in mAllList; getItem and getItemId both return the position itself.
     */
    class ZBListAdapter extends BaseAdapter {

        public ZBListAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return mAllList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView.
            LayoutInflater inflater = getLayoutInflater();
            View pv = inflater.inflate(R.layout.db_channel_list_row, parent, false);
            ViewWrapper wrapper = new ViewWrapper(pv);
            LiveRoom channel = mAllList.get(position);
            wrapper.getName().setText(channel.getRoomname());
            wrapper.getType().setText("");
            // Only the row of the current room shows the arrow; curRoomid is already set by the
            // detail response that first built the list.
            if (curRoomid.equals(channel.getRoomid())) {
                wrapper.getArrow().setVisibility(View.VISIBLE);
            }
            return pv;
        }
    }
}
