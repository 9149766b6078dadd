/*
 * Shows a TV detail screen for a cartoon series and lets the user play it, pick an episode or open
 * a recommended item. onCreate first checks that the SDK screen width is set, restarting through
 * AppLoadActivity if not. It then reads the "ctype" and "mrid" extras, finds the views and calls
 * initGame to request the details. Only a status 0 reply stores the cartoon and runs initData,
 * which attaches listeners, scales views and fills in the text. The last-watched episode is kept
 * in the local DB as a Video record whose duration field holds an index into the sources list;
 * play, selection and onActivityResult all read or update that index.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Cartoon;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.sdk.widget.TScrollView;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIQuerycartoondetailbyid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.popupwindow.XboxTipPopUpWindow;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopBar;

import java.util.List;

/**
 * Acts as its own click and focus listener; both handlers branch on the view id to choose the
 * action.
 */
public class CartoonDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	private static final String TAG = "CartoonDetailActivity";
	
	private LinearLayout mGameContent;
	private HorizontalScrollView mScroll;
	private TextView mTitle3;
	private TextView mRecommend;
	
	private RelativeLayout mPosterLayout;
	private RelativeLayout mTitleLayout;
	private RelativeLayout mContentLayout;
	private TextView mTitle;
	private TextView mPlayTitle;
	private TextView mSelectionTitle;
	private RelativeLayout mPlayLayout;
	private RelativeLayout mSelectionLayout;
	private TextView mEpisodeTitle;
	private RelativeLayout mEpisodeLayout;
	private RatingBar mRatingBar;
	private LinearLayout mGameMessageLayout;
	private TextView mType;
	private TextView mSize;
	private TextView mVersion;
	private TextView mModeTitle;
	private ImageView mModelImage;
	private ImageView mPosterImage;
	private TextView mPosterTitle;
	private TextView mDescTitle;
	private TextView mDesc;
	private TScrollView mDescScroll;
	
	/**
	 * Both values come from the launching intent and go unchanged into the detail request; romid
	 * is also the key used to look up saved episode progress.
	 */
	private String ctype;
	private String romid;
	
	/**
	 * Null until the detail request returns status 0; initListener, initUiData and onClick all
	 * check it, so the buttons do nothing before the data arrives.
	 */
	private Cartoon cartoon;
	/**
	 * Saved progress record; getDuration() is used as a zero-based index into the cartoon's
	 * sources list, not as a time.
	 */
	private Video mCartoonVideo;
	private ImageView mSanJiaoDown;
	private ImageView mSanJiaoUp;
	private RelativeLayout mSanjiaoLayout;
	
	Window win;
	
    XboxTipPopUpWindow tipPopUpWindow;
	/**
	 * Column count handed to the episode selection popup.
	 */
	public int mColNum = 7;
	private DialogSelection dialogSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//TEA被回收，重新启动。
		if(SDKConstants.SCREEN_WIDTH == 0){
			Intent intent = new Intent(this, AppLoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			MyApplication.getInstance().exit();
			return;
		}
		
		ctype = getIntent().getStringExtra("ctype");
		romid = getIntent().getStringExtra("mrid");
		
		tipPopUpWindow = new XboxTipPopUpWindow(this);
		// 注册广播接收者
	    initBroadcastReciver();
		
		setContentView(R.layout.activity_cartoon_detail);
		
		mScroll = (HorizontalScrollView) findViewById(R.id.scroll);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		mTitle = (TextView) findViewById(R.id.title);
		mEpisodeLayout = (RelativeLayout) findViewById(R.id.episode_layout);
		mEpisodeTitle = (TextView) findViewById(R.id.episode_title);
		mPlayLayout = (RelativeLayout) findViewById(R.id.play_layout);
		mPlayTitle = (TextView) findViewById(R.id.play_title);
		mSelectionLayout = (RelativeLayout) findViewById(R.id.selection_layout);
		mSelectionTitle = (TextView) findViewById(R.id.selection_title);
		mRatingBar = (RatingBar) findViewById(R.id.start);
		mGameMessageLayout = (LinearLayout) findViewById(R.id.game_message_layout);
		mType = (TextView) findViewById(R.id.type);
		mVersion = (TextView) findViewById(R.id.version);
		mSize = (TextView) findViewById(R.id.size);
		mModeTitle = (TextView) findViewById(R.id.model_title);
		mModelImage = (ImageView) findViewById(R.id.model_image);
		mPosterLayout = (RelativeLayout) findViewById(R.id.poster_layout);
		mPosterImage = (ImageView) findViewById(R.id.poster);
		mPosterTitle = (TextView) findViewById(R.id.poster_title);
		mRecommend = (TextView) findViewById(R.id.recommend);
		mDescTitle = (TextView) findViewById(R.id.desc_title);
		mDescScroll = (TScrollView) findViewById(R.id.desc_scroll);
		mDesc = (TextView) findViewById(R.id.desc);
		mSanJiaoDown = (ImageView) findViewById(R.id.sanjiao_down);
		mSanJiaoUp = (ImageView) findViewById(R.id.sanjiao_up);
		mSanjiaoLayout = (RelativeLayout) findViewById(R.id.sanjiao_layout);
		
		mTitle3 = (TextView) DensityUtil.setView(CartoonDetailActivity.this, R.id.title3, mTitle3);
		mGameContent = (LinearLayout) DensityUtil.setView(CartoonDetailActivity.this, R.id.game_content, mGameContent);
		initTopBar();
		
		// Runs last so that every view field is already set when the response callback fills the
		// screen.
		initGame();
	}
	
	//初始化数据
	private void initData() {
		// Called only from the success branch of the request callback. One catch wraps all three
		// steps, so an exception in any of them skips the steps after it and is only printed.
		try{
			initListener();
			
			initUiParams();
			
			initUiData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The focus overrides send Right from the episode button to the description scroll and Left
	 * from the scroll back to it. Selection Down and scroll Up/Down point at the same view, so
	 * focus stays put in those directions.
	 */
	private void initListener() {
		if(cartoon != null){
			mEpisodeLayout.setOnClickListener(this);
			mSelectionLayout.setOnClickListener(this);
			
			mEpisodeLayout.setOnFocusChangeListener(this);
			mPlayLayout.setOnFocusChangeListener(this);
			mPlayLayout.setOnClickListener(this);
			mSelectionLayout.setOnFocusChangeListener(this);
			mEpisodeLayout.setNextFocusRightId(mDescScroll.getId());
			mSelectionLayout.setNextFocusDownId(mSelectionLayout.getId());
			mDescScroll.setNextFocusUpId(mDescScroll.getId());
			mDescScroll.setNextFocusDownId(mDescScroll.getId());
			mDescScroll.setNextFocusLeftId(mEpisodeLayout.getId());
		}
	}

	/**
	 * Applies DensityUtil scaling to margins, sizes, padding and text sizes using the SDK size
	 * constants; the row scrollbar is kept visible rather than fading.
	 */
	private void initUiParams(){
		DensityUtil.setLocalPxMargin(mScroll);
		mScroll.setHorizontalScrollBarEnabled(true);
		mScroll.setScrollbarFadingEnabled(false);
		
		DensityUtil.setLocalPxMargin(mTitleLayout);
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
	
		DensityUtil.setLocalPxMargin(mEpisodeLayout);
		DensityUtil.setLocalPxSize(mEpisodeTitle);
		DensityUtil.setTextSize(mEpisodeTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setLocalPxPaddingMargin(mEpisodeTitle);
		
		DensityUtil.setLocalPxMargin(mPlayLayout);
		DensityUtil.setLocalPxSize(mPlayTitle);
		DensityUtil.setTextSize(mPlayTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setLocalPxPaddingMargin(mPlayTitle);
		
		DensityUtil.setLocalPxMargin(mSelectionLayout);
		DensityUtil.setLocalPxSize(mSelectionTitle);
		DensityUtil.setTextSize(mSelectionTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setLocalPxPaddingMargin(mSelectionTitle);
		
		DensityUtil.setLocalPxPaddingMargin(mRatingBar);
		DensityUtil.setLocalPxMargin(mGameMessageLayout);
		DensityUtil.setLocalPxPaddingMargin(mGameMessageLayout);
		
		DensityUtil.setTextSize(mType, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mVersion, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mSize, SDKConstants.TEXT_SIZE_24);
		
		DensityUtil.setTextSize(mModeTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mPosterTitle, SDKConstants.TEXT_SIZE_24);
		
		DensityUtil.setLocalPxMargin(mModeTitle);
		DensityUtil.setLocalPxMargin(mModelImage);
		DensityUtil.setLocalPxSize(mModelImage);
		
		DensityUtil.setLocalPxMargin(mPosterLayout);
		DensityUtil.setLocalPxSize(mPosterLayout);
		DensityUtil.setLocalPxSize(mPosterImage);
		
		DensityUtil.setLocalPxSize(mRecommend);
		DensityUtil.setTextSize(mRecommend, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mDescTitle, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setLocalPxMargin(mDescTitle);
		DensityUtil.setLocalPxMargin(mDescScroll);
		DensityUtil.setLocalPxSize(mDescScroll);
		DensityUtil.setLocalPxSize(mDesc);
		DensityUtil.setTextSize(mDesc, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTitle3, SDKConstants.TEXT_SIZE_24);
	}
	
	private void initUiData() {
		if(cartoon != null){
			if(SDKHelper.isNotBlank(cartoon.getRoomname())){
				mTitle.setText(cartoon.getRoomname());
			}
			
			// Progress is looked up by romid; null means nothing was saved, so the label falls
			// back to episode 1.
			mCartoonVideo = TeaSDK.localDB.getVideoById(romid);
			mEpisodeTitle.setText("剧集介绍");
			if(mCartoonVideo == null){
				mPlayTitle.setText("播放第1集");
			}else{
				// If the saved index is outside the current sources list (say index 8 with only 6
				// sources), get throws. The catch then saves index 0 and reloads the record so
				// play and selection start from the first source.
				try{
					// The label shows the source's identity, not index + 1; saved index 2 shows
					// the identity of the third source.
					mPlayTitle.setText(
							"播放"+"第"+ cartoon.getSourcesArray().get(mCartoonVideo.getDuration()).getIdentity()+"集");
				}catch(Exception e){
					mPlayTitle.setText("播放第1集");
					TeaSDK.localDB.saveVideo(new Video(romid,0));
					mCartoonVideo = TeaSDK.localDB.getVideoById(romid);
				}
			}
			
			mSelectionTitle.setText("选集");
			
			
			if(SDKHelper.isNotBlank(cartoon.getZone())){
				mType.setText("地区 : "+cartoon.getZone());
			}else{
				mType.setText("地区 : ");
			}
			
			if(SDKHelper.isNotBlank(cartoon.getReleaseDate())){
				mVersion.setText("年份 : "+cartoon.getReleaseDate());
			}else{
				mVersion.setText("年份 : ");
			}
			
			if(SDKHelper.isNotBlank(cartoon.getLanguage())){
				mSize.setText("语言 : "+cartoon.getLanguage());
			}else{
				mSize.setText("语言  : ");
			}
			
			mModeTitle.setText("制作人:  "+ cartoon.getActor());
			mPosterTitle.setText("游戏海报");
			//获取游戏海报
			if(SDKHelper.isNotBlank(cartoon.getBgimage())){
				ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mPosterImage, cartoon.getBgimage() ,false, false,null, null);
			}
			//获取游戏简介
			mDescTitle.setText("简介：");
			if(SDKHelper.isNotBlank(cartoon.getVideodesc())){
				mDesc.setText(cartoon.getVideodesc());
			}
			// Heights are only known after layout, so the comparison runs in a pre-draw listener
			// that removes itself on its first call. Returning false cancels that one drawing
			// pass.
			final ViewTreeObserver vto = mDesc.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	            @Override
	            public boolean onPreDraw() {
	                vto.removeOnPreDrawListener(this);
	                // A description taller than its scroll box gets a bright down arrow and a dim
	                // up arrow, matching the top position. Otherwise the arrow layout is hidden.
	                if(mDesc.getHeight() > mDescScroll.getHeight()){
	                	mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
						mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
	                }else{
	                	mSanjiaoLayout.setVisibility(View.INVISIBLE);
	                	mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownhui);
						mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
	                }
	                return false;
	            }
	        });
			// The arrows track the scroll position: at the top only the down arrow is bright, at
			// the bottom only the up arrow is bright, and in the middle both are.
			mDescScroll.setScrollBottomListener(new TScrollView.TScrollListener() {
				@Override
				public void scrollTop() {
					mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
					mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaouphui);
				}
				@Override
				public void scrollBottom() {
					mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownhui);
					mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaoupbai);
				}
				@Override
				public void scrollMiddle() {
					mSanJiaoDown.setBackgroundResource(R.drawable.sanjiaodownbai);
					mSanJiaoUp.setBackgroundResource(R.drawable.sanjiaoupbai);
				}
			});
			//获取推荐列表
			mTitle3.setText("推荐");
			// An empty list clears the header so no heading sits above an empty row.
			List<LiveRoom> recommendArray = cartoon.getRecommendArray();
			if(recommendArray.size() == 0 ){
				mTitle3.setText("");
			}
			for (int i = 0; i < recommendArray.size(); i++) {
				LiveRoom blockIconCms = recommendArray.get(i);
				// Each recommended room becomes one block whose view is appended, in list order,
				// to the horizontal row.
				RecommondBlock recommondBlock = new RecommondBlock(this);
				recommondBlock.mGame = blockIconCms;
				recommondBlock.initOnClickLinster(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The clicked view's content description is split on ';' into id and type;
						// "123;LR" gives id "123" and type "LR".
						String[] idArr = ((String)v.getContentDescription()).split(";");
						String id = idArr[0];
						String ctype = idArr[1];
						Bundle bundle = new Bundle();
						bundle.putString("ctype", ctype);
						// The type code picks the target screen. A code matching none of the five
						// branches leaves a plain Intent with no target class.
						if("G".equals(ctype)){
							intent = setADAIntent();
							intent.putExtra("mrid", id);//游戏
						}else if("LR".equals(ctype)){
							intent = setLRDIntent();
							intent.setClass(CartoonDetailActivity.this, LiveRoomDetailActivity.class);
							intent.putExtra("mrid", id);
						}else if("DBT".equals(ctype)){
							intent = setDBDIntent();
							intent.putExtra("mrid", id);
						}else if("DM".equals(ctype)){
							intent = setCDAIntent();
							// For DM the id goes into the bundle instead of straight onto the
							// intent. It still arrives as the "mrid" extra, because putExtras
							// below merges the bundle.
							bundle.putString("mrid", id);
						}else if("SP".equals(ctype)){
							intent = setCMAIntent();
							intent.putExtra("mrid", id);
						}
						// Every branch also receives the type as the "ctype" extra through the
						// bundle.
						intent.putExtras(bundle);
						startActivity(intent); 
						overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
					}
				});

				recommondBlock.initData();
				mGameContent.addView(recommondBlock.mView);
			}
			
			mContentLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Shows a progress dialog, builds the request from the device id, romid and ctype, and wraps
	 * it in a response handler before executing it. The dialog is dismissed first whatever the
	 * status. Status 0 loads the data, 90, 91 and 93 show fixed messages, and any other status
	 * shows the server's message.
	 */
	private void initGame() {
		showProgressDialog();
		
		Device device = new Device(this);
		InfoAPIQuerycartoondetailbyid infoAPIQuerycartoondetailbyid = new InfoAPIQuerycartoondetailbyid(
				device.getDeviceid(), romid,ctype);
		new CustomHttpResponseHandler(
				infoAPIQuerycartoondetailbyid, new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse res) {
						dismissProgressDialog();
						switch (res.status) {
							case 0:
								// Only the success status is treated as the detail response type
								// and cast to it.
								InfoAPIQuerycartoondetailbyid.InfoAPIQuerycartoondetailbyidResponse response = (InfoAPIQuerycartoondetailbyid.InfoAPIQuerycartoondetailbyidResponse) res;
								cartoon = response.mCartoon;
								initData();
								break;
							case 90:
								HttpUtil.showHttpError(
										CartoonDetailActivity.this,
										90,
										"当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
								break;
							case 91:
								HttpUtil.showHttpError(CartoonDetailActivity.this,
										91,
										"服务器数据解析错误", 1);
								break;
							case 93:
								HttpUtil.showHttpError(CartoonDetailActivity.this,
										93,
										"服务器连接超时", 1);
								break;
							default:
								HttpUtil.showHttpError(CartoonDetailActivity.this,
										res.status, res.msg, 1);
								break;
						}
					}
				});
		CustomRestClient.execute(infoAPIQuerycartoondetailbyid);
	}
	/**
	 * Links the top bar to the root view, marks it shown, scales its margin and makes it visible.
	 */
	private void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mParentView = findViewById(R.id.main);
		topBar.mShow = true;
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Only focus gain is handled. The download, update and point layouts scroll the row back to
	 * its left edge; any other id leaves the scroll position alone.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if(hasFocus){
            if(id == R.id.download_layout){
				mScroll.smoothScrollTo(0, 0);
			}else if(id == R.id.update_layout){
				mScroll.smoothScrollTo(0, 0);
			}else if(id == R.id.point_layout){
				mScroll.smoothScrollTo(0, 0);
			}else if(id == R.id.video_layout){
				mScroll.getScrollX();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Index errors from stale progress land in this catch and are logged rather than crashing
		// the screen.
		try{
			if(cartoon != null){
				int id = v.getId();
				if (id == R.id.episode_layout) {
				} else if (id == R.id.play_layout) {
					// Playback starts at the saved index, or at 0 when no progress exists.
					int index = 0;
					
					if(mCartoonVideo != null){
						index = mCartoonVideo.getDuration();
					}
					// The player receives the series id, the chosen source's id and URL, and the
					// queue of the sources after it.
					LiveRoom room = cartoon.getSourcesArray().get(index);
					Intent intent = new Intent(CartoonDetailActivity.this, CartoonActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("romid", cartoon.getRoomid());
					bundle.putString("videoid", room.getRoomid());
					bundle.putString("videourl", room.getUrl());
					// The queue is the ids after the chosen one, each followed by ';'. Sources A,
					// B, C, D with index 1 give "C;D;", and the last source gives "".
					String videoarr = "";
					for(int i = (index+1); i< cartoon.getSourcesArray().size() ; i++){
						videoarr += cartoon.getSourcesArray().get(i).getRoomid() +";";
					}
					bundle.putString("videoarr",videoarr);
					intent.putExtras(bundle);
					// Request code 0; the returned "videoid" is handled in onActivityResult to
					// update progress.
					startActivityForResult(intent, 0);
				} else if (id == R.id.selection_layout) {//集
					int index = 0;
					if(mCartoonVideo != null){
						index = mCartoonVideo.getDuration();
					}
					// The popup gets the saved index plus one, so saved index 2 is passed as 3.
					dialogSelection = new DialogSelection(this, cartoon.getSourcesArray(),cartoon.getRoomid(),mColNum,index + 1);
					// The popup is not shown while the activity is finishing, since it would have
					// no live window to attach to.
					if (!isFinishing()){  
						dialogSelection.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);		
					}  
				}
			}
		}catch(Exception e){
			Log.e(TAG,"onClick:"+ e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs super first, then drops references and swaps in the empty layout.
		super.onDestroy();
        clearMemory();
        setContentView(R.layout.activity_empty);
	}
	
	
	/**
	 * Clears the poster reference, window, popup and dialog, replaces the content with the empty
	 * layout and requests garbage collection.
	 */
	private void clearMemory() {
        clearBitmap(mPosterImage);
        mPosterImage = null;
        if(mScroll != null){
        	for(int i=0;i<mScroll.getChildCount();i++){
        		mScroll.getChildAt(i);
        	}
        }
        win = null;
        tipPopUpWindow = null;
        dialogSelection = null;
        setContentView(R.layout.activity_empty);
		System.gc();
	}
    private void clearBitmap(ImageView imageView) {
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// With no result intent, such as a back press with no result set, the saved progress stays
    	// unchanged.
    	Log.d("TEA", "onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    	if(null!=data){
    		// The loop finds the first source whose id equals the returned "videoid" and saves its
    		// position as the new progress. A match on the third source saves index 2, and the
    		// play label is then rebuilt from the reloaded record.
    		String videoid = data.getStringExtra("videoid");
    		int i = 0;
    		for(LiveRoom l:cartoon.getSourcesArray()){
            	if(l.getRoomid().equals(videoid)){
            		TeaSDK.localDB.saveVideo(new Video(cartoon.getRoomid(),i));
        			mCartoonVideo = TeaSDK.localDB.getVideoById(romid);
        			mPlayTitle.setText("播放"+"第"+ cartoon.getSourcesArray().get(mCartoonVideo.getDuration()).getIdentity()+"集");
        			break;
            	}
            	i++;
            }
    	}
    }

	/**
	 * These factories are protected, so a subclass can override them to send each recommendation
	 * type to a different screen.
	 */
	protected Intent setADAIntent() {
		return new Intent(CartoonDetailActivity.this,
				AppDetailActivity.class);
	}

	protected Intent setLRDIntent() {
		return new Intent(CartoonDetailActivity.this,
				LiveRoomDetailActivity.class);
	}

	protected Intent setDBDIntent() {
		return new Intent(CartoonDetailActivity.this,
				DBDetailActivity.class);
	}

	protected Intent setCDAIntent() {
		return new Intent(CartoonDetailActivity.this,
				CartoonDetailActivity.class);
	}
	

	protected Intent setCMAIntent() {
		return new Intent(CartoonDetailActivity.this,
				CommodityActivity.class);
	}
	
}
