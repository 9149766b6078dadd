/*
 * Shows a detail screen for one entry of a list of rooms fetched by id and type, and plays the
 * selected room's stream in a preview VideoView beside a channel list. onCreate reads the ids from
 * the intent, or from a data URI's id parameter, binds the views and calls queryLiveRoomByTypeid.
 * Its success handler fills mAllList, picks the starting index, builds the list through
 * addRatioList and calls queryLiveRoomDetail. That result goes to initData when the room has a
 * stream and its status is not "0", and to initDataEmpty otherwise. Switching rooms, by a list
 * click or by playback completion, runs through TurnChannel and freshRoom, which log the previous
 * room's watch time and save its playback position to TeaSDK.localDB before loading the next room.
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
import android.widget.LinearLayout;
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
import com.norveren.tv.room.model.Commodify;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoAPIAddFocus;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.InfoAPIGetliveroomdetailbyroomid;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.RecommondModifyBlock;

import java.util.List;

/**
 * Acts as the click listener for the poster, the follow button and every recommendation block, and
 * as the focus listener for those blocks; it tells them apart by view id and by the block's
 * content description.
 */
public class DBDetailActivity extends BaseActivity implements View.OnClickListener ,View.OnFocusChangeListener{

	private ListView ratiolistview;
	private ZBListAdapter mChannelAdapter;

	private ProgressBar mProgress;
	private RelativeLayout mContentLayout;
	private RelativeLayout mSecondLayout;
	private ImageView mPosterImage;
	private RelativeLayout mPosterLayout;
	private TextView mTitle;
	private TextView mGameName;
	private TextView mContent;
	private LinearLayout mZBLayout;
	private TextView mTitle3;
	private HorizontalScrollView mScroll;
	private TextView mTitle2;
	private TextView mOne;
	private TextView mTwo;
	private TextView mThree;
	private TextView mFour;
	private TextView mFive;
	private TextView mSix;
	private RelativeLayout mConcernLayout;
	private LinearLayout mMessageLayout;
	private VideoView mVideoDefault;
	private LinearLayout mZBLayoutModi;
	private TextView mTitle6;
	
	/**
	 * Id sent to both the room-list request and the follow request; startDBActivity also passes it
	 * on as "savegtypeid".
	 */
	private String mrid;
	private String ctype;
	/**
	 * Latest detail response; null until the first detail request succeeds, and checked by
	 * initData, initDataEmpty, onBackPressed and onActivityResult.
	 */
	private LiveRoomDetail mLiveRoomDetail;
	private boolean isConcern;
	/**
	 * Saved playback position for the current room, read from TeaSDK.localDB; onPrepared seeks to
	 * it for "DB" rooms.
	 */
	private Video mLocalVideo;

	/**
	 * Room list backing the channel ListView; ZBListAdapter and TurnChannel index into it
	 * directly.
	 */
	private List<LiveRoom> mAllList;
	/**
	 * Type of the room currently shown ("LR" or "DB"); it decides the layout, the click routing
	 * and the log type.
	 */
	private String curRoomCtype;
	private String curRoomid;

	/**
	 * Room to open first; when it is present, romindex starts at -1 so the list-success handler
	 * searches mAllList for it.
	 */
	private String roomid;
	/**
	 * Millisecond timestamp at which watching of the current room began; log() turns the time
	 * since then into seconds.
	 */
	private long start;
	private String typename;
	private String description;
	/**
	 * Position of the current room in mAllList. TurnChannel() advances it and wraps it back to 0.
	 */
	private int mChannelIndex = 0;
	/**
	 * Ensures initDataEmpty rebuilds the channel list only once.
	 */
	private boolean isfirst = true;
	/**
	 * Set once a "DB" video plays to its end. It stops onBackPressed and freshRoom from saving a
	 * position for a finished video.
	 */
	private boolean isfinish = false;
	/**
	 * Start index into mAllList: 0 by default, or found by searching for roomid.
	 */
	private int romindex = 0;
	/**
	 * Suffix appended to the room name in initDataEmpty; it becomes non-empty when the room has no
	 * stream URL.
	 */
	private String tip = "";
	private RelativeLayout mRFocus;
	private TextView mTFocus;
	/**
	 * Follow state from the server, where "1" means followed; addFocus flips it after each
	 * successful request.
	 */
	private String isfocus;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Log.d("TEA", "DBDetailActivity onCreate");
			setContentView(R.layout.activity_zhuobo_detail);
			// Watch-time measurement for the first room starts here.
			start = System.currentTimeMillis();
			mrid = getIntent().getStringExtra("mrid");
			ctype = getIntent().getStringExtra("ctype");
			roomid = this.getIntent().getStringExtra("roomid");
			Log.e("TEA", "mrid=" + mrid + ", ctype=" + ctype + ",rid=" + roomid);
			initScreen();
			// A -1 index tells the list handler to search for roomid instead of opening the first
			// room.
			if (!TextUtils.isEmpty(roomid)) {
				romindex = -1;
			}
			// An intent opened from a URI overrides mrid with its "id" query parameter and forces
			// the type to "DBT".
			if (this.getIntent().getData() != null) {
				String idstr = this.getIntent().getData()
						.getQueryParameter("id");
				if(idstr!=null){
					mrid = idstr;
					ctype = "DBT";
				}
			}
			// Without an id there is nothing to request, so the activity is asked to finish.
			if (mrid == null) {
				this.finish();
			}

			mProgress = (ProgressBar) DensityUtil.setView(this, R.id.progressbar, mProgress);
			mContentLayout = (RelativeLayout) DensityUtil.setView(this,
					R.id.content_layout, mContentLayout);
			mSecondLayout = (RelativeLayout) DensityUtil.setView(this,
					R.id.second_layout, mSecondLayout);
			mPosterImage = (ImageView) DensityUtil.setView(this, R.id.posterimage, mPosterImage);
			mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
			mGameName = (TextView) DensityUtil.setView(this, R.id.gamename, mGameName);
			mContent = (TextView) DensityUtil.setView(this, R.id.content, mContent);
			mPosterLayout = (RelativeLayout) DensityUtil.setView(this,
					R.id.poster_layout, mPosterLayout);
			// The poster is the play target: onClick opens the full player from it, and
			// initData/initDataEmpty switch its clickability.
			mPosterLayout.setOnClickListener(this);
			
			
			
			mZBLayout = (LinearLayout) DensityUtil.setView(this, R.id.zb_content, mZBLayout);
			mTitle3 = (TextView) DensityUtil.setView(this, R.id.title3, mTitle3);
			mScroll = (HorizontalScrollView) DensityUtil.setView(this,
					R.id.scroll, mScroll);
			mScroll.scrollTo(0, 0);
			
			mTitle2 = (TextView) DensityUtil.setView(this, R.id.title2, mTitle2);
			
			mOne = (TextView) DensityUtil.setView(this, R.id.one, mOne);
			mTwo = (TextView) DensityUtil.setView(this, R.id.two, mTwo);
			mThree = (TextView) DensityUtil.setView(this, R.id.three, mThree);
			mFour = (TextView) DensityUtil.setView(this, R.id.four, mFour);
			mTitle3 = (TextView) DensityUtil.setView(this, R.id.title3, mTitle3);
			mFive = (TextView) DensityUtil.setView(this, R.id.five, mFive);
			mSix = (TextView) DensityUtil.setView(this, R.id.six, mSix);
			mConcernLayout = (RelativeLayout) DensityUtil.setView(this,
					R.id.six_con, mConcernLayout);
			mMessageLayout = (LinearLayout) DensityUtil.setView(this,
					R.id.message_layout, mMessageLayout);
			mTitle6 = (TextView) DensityUtil.setView(this, R.id.title6, mTitle6);
			mVideoDefault = (VideoView) DensityUtil.setView(this,
					R.id.poster_video, mVideoDefault);
			
			mZBLayoutModi = (LinearLayout) DensityUtil.setView(this, R.id.zb_contentmodi, mZBLayout);
		
			mRFocus = (RelativeLayout) DensityUtil.setView(this, R.id.r_focus, mRFocus);
			mTFocus = (TextView) DensityUtil.setView(this, R.id.t_focus, mTFocus);
			
			initUiParams();
			mRFocus.setOnClickListener(this);
			// The follow button stays out of focus traversal until initData has a playable room.
			mRFocus.setFocusable(false);
			// Starts the load chain: list request, then detail request, then initData or
			// initDataEmpty.
			queryLiveRoomByTypeid();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the preview that onPause stopped; it checks for null because clearMemory may already
	 * have cleared the view.
	 */
	protected void onResume() {
		super.onResume();
		Log.e("ceshi", "onResume=onResume mVideoDefault="+mVideoDefault);
		if(mVideoDefault!=null){
			mVideoDefault.resume();
		}
	};

	// 重新调整界面控件文字大小
	public void initUiParams() {
		DensityUtil.setTextSize(mTitle, 50);
		DensityUtil.setTextSize(mGameName, 25);
		DensityUtil.setTextSize(mContent, 25);
		
		DensityUtil.setTextSize(mTitle2, 32);
		
		DensityUtil.setTextSize(mOne, 32);
		DensityUtil.setTextSize(mFive, 32);
		DensityUtil.setTextSize(mTwo, 32);
		DensityUtil.setTextSize(mThree, 32);
		DensityUtil.setTextSize(mFour, 32);
		DensityUtil.setTextSize(mSix, 32);
		DensityUtil.setTextSize(mTitle3, 32);
		DensityUtil.setTextSize(mTitle6, 32);
	}
	
	private void clearImageMemory(View v) {
	}

	/**
	 * Called from onDestroy. It drops view and data references, clears the recommendation blocks
	 * and swaps in an empty layout; any exception is swallowed, and a GC request always runs in
	 * the finally block.
	 */
	private void clearMemory(){
		try{
			Log.d("TEA", "clearMemory内存回收");
			clearImageMemory(mPosterImage);
			
			mVideoDefault = null;
			mAllList = null;
			mLiveRoomDetail  = null;
			mLocalVideo = null;
			ratiolistview = null;
			mChannelAdapter = null;
			mProgress = null;
			mContentLayout = null;
			mSecondLayout = null;
			mTitle = null;
			mGameName = null;
			mContent = null;
			mPosterLayout = null;
			mTitle3 = null;
			mScroll = null;
			mTitle2 = null;
			mOne = null;
			mTwo = null;
			mThree = null;
			mFour = null;
			mTitle3 = null;
			mFive = null;
			mSix = null;
			mConcernLayout = null;
			mMessageLayout = null;
			// Each child of mZBLayout is cast to RecommondDBBlock so that it can release its own
			// resources before being removed.
			for(int i = 0; i < mZBLayout.getChildCount();i++)
			{
				RecommondDBBlock  b = (RecommondDBBlock)mZBLayout.getChildAt(i);
				b.clearMemory();
			}
			mZBLayout.removeAllViews();
			mZBLayout = null;
			// Replacing the content view detaches the old layout tree from the window.
			setContentView(R.layout.activity_empty_layout);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			System.gc();
		}
	}
	
	protected void onStop() {
		Log.e("ceshi", "onStop=onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Playback is stopped rather than paused whenever the activity leaves the foreground.
		super.onPause();
		Log.e("ceshi", "onPause=onPause");
		if (mVideoDefault != null) {
			mVideoDefault.stopPlayback();
		}
	}

	private void countMiaoZhen(String roomname, String uid) {
	}

	/**
	 * Requests the room list for mrid/ctype and shows a progress dialog until the callback
	 * returns.
	 */
	protected void queryLiveRoomByTypeid() {
		Device mDevice = new Device(this);
		showProgressDialog();
		InfoAPIGetliveroombytypeid request = new InfoAPIGetliveroombytypeid(mDevice.getDeviceid(), mrid, ctype);
		new CustomHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				dismissProgressDialog();
				// Statuses 93, 91 and 90 show fixed error texts; any other non-zero status shows
				// the server's own message.
				switch (response.status) {
				case 93:
					HttpUtil.showHttpError(DBDetailActivity.this, 93, "服务器连接超时", 1);
					break;
				case 91:
					HttpUtil.showHttpError(DBDetailActivity.this, 91, "服务器数据解析错误", 1);
					break;
				case 90:
					HttpUtil.showHttpError(DBDetailActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
					break;
				case 0:
					isfinish = false;
					InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse InfoAPICommonLayoutListResponse = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) response;
					mAllList = InfoAPICommonLayoutListResponse.mList;
					Log.d("TEA", "DBDetailActivity mAllList: " + mAllList.size() );
					typename = InfoAPICommonLayoutListResponse.typename;
					description = InfoAPICommonLayoutListResponse.description;

					// An empty list leaves nothing to show, so the activity finishes.
					if (mAllList.size() > 0) {
						// The loop increments before comparing, so a match at position 0 leaves
						// romindex at 0. With no match, it ends at size-1, the last room. For
						// example, with 3 rooms and none matching, romindex goes -1 → 0 → 1 → 2.
						if(romindex==-1)
						for (LiveRoom lr : mAllList) {
							romindex++;
							if (lr.getRoomid().equals(roomid)) {
								break;
							}
						}
						// Adopted as the channel index before addRatioList, so the list selects
						// and marks this room.
						mChannelIndex = romindex;
						addRatioList(mAllList);
						// Loads the detail of the chosen room; initData or initDataEmpty runs when
						// it returns.
						queryLiveRoomDetail(mAllList.get(romindex).getRoomid(),mAllList.get(romindex).getCtype());
						isfocus = InfoAPICommonLayoutListResponse.isfocus;
						Log.d("TEA", "isfocus: " + isfocus );
						// The follow button label follows the server flag, and the button becomes
						// visible only after a non-empty list has loaded.
						if("1".equals(isfocus)){
							mTFocus.setText("已关注");
						}else{
							mTFocus.setText("关注");
						}
						DensityUtil.setTextSize(mTFocus, 36);
						mRFocus.setVisibility(View.VISIBLE);
					}else{
						finish();
					}
					break;
				default:
					HttpUtil.showHttpError(DBDetailActivity.this, response.status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(request);
	}
	
	/**
	 * Fetches one room's detail and routes it to initData or initDataEmpty; freshRoom also calls
	 * it on every channel switch.
	 */
	private void queryLiveRoomDetail(String roomid,String mctype) {
		showProgressDialog();
		Device mDevice = new Device(this);
		InfoAPIGetliveroomdetailbyroomid request = new InfoAPIGetliveroomdetailbyroomid(mDevice.getDeviceid(), roomid,mctype);
		new CustomHttpResponseHandler(request, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				dismissProgressDialog();
				switch (response.status) {
				case 93:
					HttpUtil.showHttpError(DBDetailActivity.this, 93, "服务器连接超时", 1);
					break;
				case 91:
					HttpUtil.showHttpError(DBDetailActivity.this, 91, "服务器数据解析错误", 1);
					break;
				case 90:
					HttpUtil.showHttpError(DBDetailActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
					break;
				case 0:
					InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse InfoAPIGameTypeResponse = (InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse) response;
					mLiveRoomDetail = InfoAPIGameTypeResponse.liveRoomDetail;
					isfinish = false;
					// curRoomCtype and curRoomid are taken from the detail response, overriding
					// the values set from the list.
					curRoomCtype = mLiveRoomDetail.getCtype();
					curRoomid = mLiveRoomDetail.getRoomid();
					Log.d("TEA", "curRoomCtype : " + curRoomCtype + ", Status: " + mLiveRoomDetail.getStatus() + ", url: " + mLiveRoomDetail.getHlsurl() );

					// A room without a stream URL gets the "。" suffix on its title in the empty
					// view.
					if(TextUtils.isEmpty(mLiveRoomDetail.getHlsurl())){
						tip = "。";
					}
					// Playback needs both a URL and a status other than "0"; otherwise the
					// poster-only view is shown.
					if (!TextUtils.isEmpty(mLiveRoomDetail.getHlsurl()) && !"0".equals(mLiveRoomDetail.getStatus())) {
						mLocalVideo = TeaSDK.localDB.getVideoById(mLiveRoomDetail.getRoomid());
						initData();
					} else {
						initDataEmpty();
					}
					
					break;
				// Status 150 is treated as a valid room with no content, not as an error.
				case 150:
					initDataEmpty();
					break;
				default:
					HttpUtil.showHttpError(DBDetailActivity.this, response.status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(request);
	}

	// 关注事件
	protected void addFocus(final String action) {
		Device mDevice = new Device(this);
		showProgressDialog();
		InfoAPIAddFocus request = new InfoAPIAddFocus(mDevice.getDeviceid(),
				mrid, action);
		new CustomHttpResponseHandler(request,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						dismissProgressDialog();
						switch (response.status) {
						case 93:
							HttpUtil.showHttpError(
									DBDetailActivity.this,
									93,
									"服务器连接超时",
									1);
							break;
						case 91:
							HttpUtil.showHttpError(
									DBDetailActivity.this,
									91,
									"服务器数据解析错误",
									1);
							break;
						case 90:
							HttpUtil.showHttpError(
									DBDetailActivity.this,
									90,
									"当前网络不稳定，请稍后重试。客服电话：400-0000-000",
									1);
							break;
						// On success, the label and isfocus are toggled locally without reloading
						// from the server.
						case 0:
							if("1".equals(isfocus)){
								mTFocus.setText("关注");
								isfocus = "0";
							}else{
								mTFocus.setText("已关注");
								isfocus = "1";
							}
							break;
						default:
							HttpUtil.showHttpError(DBDetailActivity.this, response.status, response.msg,
									1);
							break;
						}
					}
				});
		CustomRestClient.execute(request);
	}

	/**
	 * Shows the poster instead of the video and makes the content area non-clickable. For "LR"
	 * rooms it shows the info rows with blank values; for "DB" rooms it hides them.
	 */
	public void initDataEmpty() {
		if (mLiveRoomDetail == null) {
			return;
		}
		mPosterLayout.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.VISIBLE);
		mContentLayout.setClickable(false);
		mPosterImage.setClickable(false);
		mPosterLayout.setClickable(false);
		mTitle.setText(mLiveRoomDetail.getRoomname()+tip);
		mGameName.setText(mLiveRoomDetail.getGamename());
		mVideoDefault.setVisibility(View.INVISIBLE);
		mPosterImage.setVisibility(View.VISIBLE);
			
		Log.d("TEA", "curRoomCtype: " + curRoomCtype );
		if ("LR".equals(curRoomCtype)) {
			displayLR(true);
			if (TextUtils.isEmpty(mLiveRoomDetail.getNickname())) {
				mOne.setVisibility(View.GONE);
			} else {
				mOne.setText("主播昵称：" + mLiveRoomDetail.getNickname());
			}
			mTwo.setText("视频类型：");
			mThree.setText("主播等级：");
			mFour.setText("观看人数：");
			mFive.setText("视频来源：");
			mConcernLayout.setVisibility(View.GONE);
		}
		else if ("DB".equals(curRoomCtype)) {
			displayLR(false);
		}
		
		if (isfirst) { // 第一次先加载ratio
			isfirst = false;
			addRatioList(mAllList);
		}
	}

	/**
	 * Shows or hides the block of anchor info rows and the follow-anchor area together.
	 */
	private void displayLR(boolean isLR) {
		if (isLR) {
			mTitle2.setVisibility(View.VISIBLE);
			mOne.setVisibility(View.VISIBLE);
			mTwo.setVisibility(View.VISIBLE);
			mThree.setVisibility(View.VISIBLE);
			mFour.setVisibility(View.VISIBLE);
			mFive.setVisibility(View.VISIBLE);
			mConcernLayout.setVisibility(View.VISIBLE);
		} else {
			mTitle2.setVisibility(View.GONE);
			mOne.setVisibility(View.GONE);
			mTwo.setVisibility(View.GONE);
			mThree.setVisibility(View.GONE);
			mFour.setVisibility(View.GONE);
			mFive.setVisibility(View.GONE);
			mConcernLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the screen for a playable room: starts loading the stream into the preview, and builds
	 * the product and recommendation strips and the info rows. Any exception stops the rest of the
	 * fill and is only printed.
	 */
	public void initData() {
		if (mLiveRoomDetail == null) {
			return;
		}
		try {
			// The params object is edited in place, so the poster layout sizes itself to its
			// content on the next layout pass.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPosterLayout.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

			mVideoDefault.setVisibility(View.VISIBLE);
			mPosterImage.setVisibility(View.INVISIBLE);
			mContentLayout.setClickable(true);
			mPosterImage.setClickable(true);
			mPosterLayout.setClickable(true);
			mRFocus.setFocusable(true);
			mContentLayout.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);

			mTitle.setText(typename);
			mGameName.setText(mLiveRoomDetail.getRoomname());
			mContent.setText(description);

			Uri uri = Uri.parse(mLiveRoomDetail.getHlsurl());
			Log.e("ceshi", "mLiveRoomDetail=" + mLiveRoomDetail.getHlsurl());
			mVideoDefault.setVideoURI(uri);
			// Runs once the stream is ready. It reveals the poster frame, resumes a saved "DB"
			// position, starts playback, hides the spinner and links focus between the channel
			// list and the poster.
			mVideoDefault.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					mPosterLayout.setVisibility(View.VISIBLE);
					if("DB".equals(curRoomCtype) && mLocalVideo!=null) {
						// The saved duration is converted through a string to an int and used as
						// the seek target in milliseconds.
						mVideoDefault.seekTo(Integer.parseInt(mLocalVideo.getDuration() + ""));
						Log.d("TEA", "mPoster duration: " + mLocalVideo.getDuration());
						Toast.makeText(getApplicationContext(), "继续您之前的观看进度播放", Toast.LENGTH_SHORT).show();
					}
					mVideoDefault.start();
					countMiaoZhen(mLiveRoomDetail.getRoomname(), mLiveRoomDetail.getUid());
					mProgress.setVisibility(View.INVISIBLE);
					// After the video starts, focus moves to the channel list; pressing right goes
					// to the poster and pressing down from the poster returns to the list.
					ratiolistview.setVisibility(View.VISIBLE);
					ratiolistview.requestFocus();
					ratiolistview.setNextFocusRightId(mPosterLayout.getId());
					mPosterLayout.setNextFocusDownId(ratiolistview.getId());
				}
			});
			
			// Only "DB" rooms auto-advance: on completion the saved position is deleted, isfinish
			// is set and the next channel is loaded.
			if ("DB".equals(curRoomCtype)){
				mVideoDefault.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
					@Override  
					public void onCompletion(MediaPlayer arg0) {
						TeaSDK.localDB.deleteVideoById(mLiveRoomDetail.getRoomid());
						isfinish = true;
						TurnChannel();
					}  	
				});
			}
			
			// Each product becomes a RecommondModifyBlock that opens CommodityActivity with that
			// product's ctype and id.
			List<Commodify> datas = mLiveRoomDetail.commodfiList;
			if(datas.size()!=0){
				mZBLayoutModi.setVisibility(View.VISIBLE);
				mTitle6.setVisibility(View.VISIBLE);
				// Old blocks are removed first, because initData runs again on every channel
				// switch.
				mZBLayoutModi.removeAllViews();
				for (int i = 0; i < datas.size(); i++) {
					final Commodify liveType = datas.get(i);
					RecommondModifyBlock recommondDBBlock = new RecommondModifyBlock(
							getApplicationContext());
					recommondDBBlock.index = i;
					recommondDBBlock.mLiveType = liveType;
					recommondDBBlock
							.initOnClickLinster(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = setCommodityIntent();
									intent.putExtra("ctype", liveType.getCtype());
									intent.putExtra("mrid", liveType.getCommodifyid());
									DBDetailActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
									startActivity(intent);
								}
							});
					recommondDBBlock.initData();
					mZBLayoutModi.addView(recommondDBBlock);
				}
				mTitle6.setText("商品推荐");
			}else{
				mZBLayoutModi.setVisibility(View.INVISIBLE);
				mTitle6.setVisibility(View.INVISIBLE);
				// With no products, the title's left margin is reset to 0.
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTitle6.getLayoutParams();
				lp.leftMargin = 0;
			}
			
			
			// Recommendation blocks use this activity as their click and focus listener, so
			// onClick and onFocusChange read their content descriptions.
			mZBLayout.removeAllViews();
			List<LiveType> datas1 = mLiveRoomDetail.getLiveTypeList();
			if(datas1.size()!=0){
				mZBLayout.setVisibility(View.VISIBLE);
				mTitle3.setVisibility(View.VISIBLE);
				for (int i = 0; i < datas1.size(); i++) {
					LiveType liveType = datas1.get(i);
					RecommondDBBlock recommondDBBlock = new RecommondDBBlock(
							getApplicationContext());
					recommondDBBlock.index = i;
					recommondDBBlock.mLiveType = liveType;
					recommondDBBlock.initOnClickLinster(this);
					recommondDBBlock.initOnFocusListener(this);
					recommondDBBlock.initData();
					mZBLayout.addView(recommondDBBlock);
				}
				mTitle3.setText("推荐");
			}else{
				mZBLayout.setVisibility(View.GONE);
				mTitle3.setVisibility(View.GONE);
			}

			mScroll.scrollTo(0, 0);

			// A row without a value is hidden with GONE. Rows are only made visible again through
			// displayLR.
			if (TextUtils.isEmpty(mLiveRoomDetail.getNickname())) {
				mOne.setVisibility(View.GONE);
			} else {
				mOne.setText("主播昵称：" + mLiveRoomDetail.getNickname());
			}
			/**
			 * 视频类型 0 - 休息 1 - 准备中 2 - 录播 3 - 重播 4 - 直播
			 */
			if (mLiveRoomDetail.getStatus().equals("0")) {
				mTwo.setText("视频类型：休息中");
			}
			// Status codes "0" to "4" each map to a fixed video-type label; any other value leaves
			// the previous text.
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
			if (TextUtils.isEmpty(mLiveRoomDetail.getLevel())) {
				mThree.setVisibility(View.GONE);
			} else {
				mThree.setText("主播等级：" + mLiveRoomDetail.getLevel());
			}
			// A visit count of "0" hides the viewer row.
			if("0".equals(mLiveRoomDetail.getVisitnum())){
				mFour.setVisibility(View.GONE);
			}else{
				mFour.setText("观看人数：" + mLiveRoomDetail.getVisitnum());
			}
			mFive.setText("视频来源：" + mLiveRoomDetail.getLivesource());

			// The follow-anchor label comes from the local database, looked up by the anchor's
			// nickname.
			isConcern = TeaSDK.localDB.queryConcerAchorByUser(mLiveRoomDetail.getNickname());
			if (isConcern) {
				mSix.setText("取消关注");
			} else {
				mSix.setText("关注主播");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls the recommendation strip 500 px to the right when the last block is focused, so its
	 * end comes into view.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try{
			// The fourth ';'-separated field of the block's content description is taken as its
			// index. A missing field or non-number throws and is only printed.
			int intdeep = Integer.parseInt((""+v.getContentDescription()).split(";")[3]);
			if(intdeep==mLiveRoomDetail.getLiveTypeList().size()-1){
				mScroll.smoothScrollBy(500, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The follow button is handled first. Other clicks are routed by the current room type: the
	 * poster opens a player, and a recommendation block opens a screen chosen by its content
	 * description.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.r_focus){
			if("1".equals(isfocus)){
	    		addFocus("delFocus");
	    	}else{
	    		addFocus("addFocus");
	    	}
		}
		else if ("LR".equals(curRoomCtype)) {
			// For "LR" rooms, the poster opens LiveRoomActivity with the room id, source, this
			// screen's ctype and the game type id.
			if (R.id.poster_layout == v.getId()) { // bofang
				Intent intent = setLRIntent();
				intent.putExtra("mrid", mLiveRoomDetail.getRoomid());
				intent.putExtra("source", mLiveRoomDetail.getLivesource());
				intent.putExtra("ctype", ctype);
				intent.putExtra("typeid", mLiveRoomDetail.getGtypeid());
				this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				startActivity(intent);
			} else {
				// A description such as "1;abc;DB" is split on ';': field 0 picks the target (0 →
				// this activity, 1 → DBTableSimpleActivity, 2 → DBTableActivity), field 1 becomes
				// "mrid" and field 2 becomes "ctype".
				String ss = "" + v.getContentDescription();
				Log.d("TEA", ss);
				if (!TextUtils.isEmpty(ss)) {
					try {
						String ss1 = ss.split(";")[0];
						int deep = Integer.parseInt(ss1);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Any other value of field 0 keeps the plain Intent built above, which
						// names no target.
						switch (deep) {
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
						bundle.putString("mrid", ss.split(";")[1]);
						bundle.putString("ctype", ss.split(";")[2]);
						intent.putExtras(bundle);
						// Blocks the UI thread for 200 ms before the next screen starts.
						Thread.sleep(200);
						startActivity(intent);
						this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if ("DB".equals(curRoomCtype)) {
			if (R.id.poster_layout == v.getId()) { // bofang
				startDBActivity();
			}
			else {
				String ss = "" + v.getContentDescription();
				Log.d("TEA", ss);
				if (!TextUtils.isEmpty(ss)) {
					try {
						String ss1 = ss.split(";")[0];
						int deep = Integer.parseInt(ss1);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						switch (deep) {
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
						// In the "DB" branch, FLAG_ACTIVITY_CLEAR_TOP is added, so an existing
						// instance of the target activity in the task is reused and the activities
						// above it are cleared.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						bundle.putString("mrid", ss.split(";")[1]);
						bundle.putString("ctype", ss.split(";")[2]);
						intent.putExtras(bundle);
						Thread.sleep(200);
						startActivity(intent);
						this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}


	/**
	 * Saves the preview's current position, then opens DBActivity for a result with the room id,
	 * type, stream URL and this screen's mrid/ctype.
	 */
	private void startDBActivity() {
		// The position is saved before leaving, so the full player and a later return can resume
		// from it.
		Video v = new Video(mLiveRoomDetail.getRoomid(),Integer.parseInt(mVideoDefault.getCurrentPosition()+""));
		TeaSDK.localDB.saveVideo(v);
		
		Intent intent = setDBIntent();
		Bundle bundle = new Bundle();
		bundle.putString("mrid", mLiveRoomDetail.getRoomid());
		bundle.putString("roomid", mLiveRoomDetail.getRoomid());
		bundle.putString("ctype", mLiveRoomDetail.getCtype());
		bundle.putString("dizhi", mLiveRoomDetail.getHlsurl());
		bundle.putString("savegtypeid", this.mrid);
		bundle.putString("savectype", this.ctype);
		intent.putExtras(bundle);
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		// Request code 0; onActivityResult does not check it.
		startActivityForResult(intent, 0);
	}

	// ////////////////////////////////////////活动跳转////////////////////////////////////////////////////

	/**
	 * grid 进行跳转
	 */
	protected Intent setDBDIntent() {
		return new Intent(this, DBDetailActivity.class);
	}

	/**
	 * 跳转至db
	 */
	protected Intent setDBIntent() {
		return new Intent(this, DBActivity.class);
	}

	/**
	 * 跳转至lr
	 */
	protected Intent setLRIntent() {
		return new Intent(this, LiveRoomActivity.class);
	}

	protected Intent setDBTAIntent() {
		return new Intent(this, DBTableSimpleActivity.class);
	}

	/**
	 * 查看 video table
	 */
	protected Intent setDBTIntent() {
		return new Intent(this, DBTableActivity.class);
	}
	
	protected Intent setCommodityIntent() {
		return new Intent(this, CommodityActivity.class);
	}

	// ////////////////////////////////////////活动跳转////////////////////////////////////////////////////

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Reloads the saved position after the player returns, and moves to the next channel if
		// the player reported that the video finished.
		Log.d("TEA", "onActivityResult");

		super.onActivityResult(requestCode, resultCode, data); 
		// Refreshed so that the next onPrepared seeks to wherever the full player stopped.
		if (mLiveRoomDetail != null)
			mLocalVideo = TeaSDK.localDB.getVideoById(mLiveRoomDetail.getRoomid());

		if (data != null && data.getBooleanExtra("isFinish", false)) { // 播放完毕
			TurnChannel();
		}
	}

	/**
	 * Logs the current room's watch time and saves the preview position before the normal back
	 * handling.
	 */
	public void onBackPressed() {
		try {
			if(mLiveRoomDetail!=null){
				log(mLiveRoomDetail.getRoomid());
				// A duration of 0 or less means the preview has nothing loaded, so no position is
				// saved.
				if(!isfinish && mVideoDefault.getDuration() > 0){
					Video v = new Video(mLiveRoomDetail.getRoomid(),Integer.parseInt(mVideoDefault.getCurrentPosition()+""));
					TeaSDK.localDB.saveVideo(v);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// In the finally block, so back navigation happens even if logging or saving throws.
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// References are released before the framework teardown.
		clearMemory();
		super.onDestroy();
	};
	
	/**
	 * Sends one watch-duration record for a room. The type is "ZB" for "LR" rooms, "DB" for "DB"
	 * rooms, and empty otherwise; the result is only logged.
	 */
	private void log(String roomid) {
		String _type_log = "";
		
		if("LR".equals(curRoomCtype)){
			_type_log = "ZB";
		}
		else if("DB".equals(curRoomCtype)){
			_type_log = "DB";
		}
		
		final String type_log = _type_log;
		
		long end = System.currentTimeMillis();
		Device mDevice = new Device(this);
		
		// The duration is in whole seconds: a start of 1,000 ms and an end of 96,400 ms give
		// (96400-1000)/1000 = 95.
		InfoVideodurationlog request = new InfoVideodurationlog(mDevice.getDeviceid(), roomid,
				(end - start)/1000, type_log,start,end,"0");
		new CustomHttpResponseHandler(request,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(
							BasicResponse response) {
						switch (response.status) {
						case 0:
							Log.d("TEA", type_log +" LOG OK");
							break;
						default:
							Log.d("TEA", type_log + " LOG NO");
							break;
						}
					}
				});
		CustomRestClient.execute(request);
	}

	/**
	 * Switches the preview to another room: it closes out the current room's watch log, restarts
	 * the timer, saves the position and requests the new detail.
	 */
	public void freshRoom(String roomid,String ss_ctype) {

		// curRoomid still names the room being left at this point, because TurnChannel updates it
		// only after this call.
		log(curRoomid);

		/** 记录点击DB时的时间 **/
		start = System.currentTimeMillis();

		// The outer condition already calls mVideoDefault, so the null checks inside cover only
		// mLiveRoomDetail in practice.
		if (!isfinish && mVideoDefault.getDuration() > 0) {
			if (mLiveRoomDetail != null && mVideoDefault != null) {
			Video v = new Video(mLiveRoomDetail.getRoomid(),
					Integer.parseInt(mVideoDefault.getCurrentPosition() + ""));
			TeaSDK.localDB.saveVideo(v);
			} else {
				if (mLiveRoomDetail == null) {
					Log.e("TEA", "mLiveRoomDetail nulll");
				}
				if (mVideoDefault == null) {
					Log.e("TEA", "mVideoDefault nulll");
				} 
			}
		}
		
		// Clearing the old listener stops a pending prepare from acting on the previous room.
		mVideoDefault.setOnPreparedListener(null);
		queryLiveRoomDetail(roomid, ss_ctype);
	}

	// /////////////////////////////////////////////////////////////////////////////
	/**
	 * 加载频道列表
	 */
	public void addRatioList(List<LiveRoom> lst) {
		// Recreates the adapter, rebinds the list and chooses the current room. Selection and
		// focus are applied one second later.
		try {
			ratiolistview = (ListView) DensityUtil.setView(this,
					R.id.lv_channel, ratiolistview);
			// A fresh adapter reads mAllList on each call, so calling it again after a reload
			// picks up the new list.
			mChannelAdapter = new ZBListAdapter(this);
			mChannelAdapter.notifyDataSetChanged();
			ratiolistview.setAdapter(mChannelAdapter);
			ratiolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int pos, long arg3) {
					mChannelIndex = pos;
					TurnChannel(pos,true);
				}
			});

			// curRoomid must be set before the list draws, because getView compares each row
			// against it.
			if (mAllList != null && mAllList.size() > mChannelIndex) {
				curRoomCtype = mAllList.get(mChannelIndex).getCtype();
				curRoomid = mAllList.get(mChannelIndex).getRoomid();
			}

			// The delayed post runs on the UI thread, and the null check covers the activity
			// having been cleared by then.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (ratiolistview == null) {
						return;
					}
					ratiolistview.setVisibility(View.VISIBLE);
					Log.d("TEA", "iraiaindex: " + mChannelIndex);
					ratiolistview.setSelection(mChannelIndex);
					ratiolistview.requestFocus();
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Redraws the list and, if requested, loads the room at pos. An out-of-range pos only triggers
	 * the redraw.
	 */
	private void TurnChannel(int pos,boolean isrefresh){
			try{
				if(mChannelAdapter!=null && mAllList!=null){
					mChannelAdapter.notifyDataSetChanged();
					if (mAllList != null && mAllList.size() > pos) {
						// freshRoom runs before curRoomid changes, so it logs the room that is
						// being left.
						if(isrefresh){
							freshRoom(mAllList.get(pos).getRoomid(), mAllList.get(pos).getCtype());
						}
						curRoomCtype = mAllList.get(pos).getCtype();
						curRoomid = mAllList.get(pos).getRoomid();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
	}
	/**
	 * Advances to the next room and wraps around: with 3 rooms, index 2 becomes 3, which is reset
	 * to 0.
	 */
	private void TurnChannel(){
		mChannelIndex = mChannelIndex + 1;
		if(mAllList!=null && mAllList.size()<=mChannelIndex)
			mChannelIndex = 0;
		TurnChannel(mChannelIndex,true);
	}
	
	/**
	 * Builds each channel row from mAllList, using a ViewWrapper stored in the row's tag for
	 * recycled rows.
	 */
	class ZBListAdapter extends BaseAdapter {
		public ZBListAdapter(Context context) {
		}

		/**
		 * Reads mAllList directly, so the list must be non-null while the adapter is attached.
		 */
		public int getCount() {
			return mAllList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewWrapper wrapper = null;

			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.db_channel_list_row, parent,false);
				wrapper = new ViewWrapper(view);
				view.setTag(wrapper);
			} else {
				wrapper = (ViewWrapper) view.getTag();
			}

			LiveRoom channel = mAllList.get(position);
			wrapper.getName().setText(channel.getShowname());
			wrapper.getType().setText("");
			
			// Only the row matching curRoomid shows the arrow marker.
			if (curRoomid.equals(channel.getRoomid())) {
				wrapper.getArrow().setVisibility(View.VISIBLE);
			} else {
				wrapper.getArrow().setVisibility(View.INVISIBLE);
			}
			// "LR" rows show an online or offline icon, where status "4" counts as online. "DB"
			// rows hide the icon and may show a "new" badge.
			if("LR".equals(channel.getCtype())){ 
				if("4".equals(channel.getStatus())){
					wrapper.getZb().setImageResource(R.drawable.zb_online_1);
				}else{
					wrapper.getZb().setImageResource(R.drawable.zb_online_0);
				}
				wrapper.getZb().setVisibility(View.VISIBLE);
			}
			else if("DB".equals(channel.getCtype())){
				// The badge is only ever made visible here, never hidden.
				if("1".equals(channel.getIncludenew())){ 
					wrapper.getNew().setVisibility(View.VISIBLE);
				}
				wrapper.getZb().setVisibility(View.GONE);
			}

			wrapper.getRelativeLayout();
			wrapper.getLayout();
			
			// Pressing right from any row moves focus to the poster.
			view.setNextFocusRightId(mPosterLayout.getId());
			
			return view;
		}
	}
}
