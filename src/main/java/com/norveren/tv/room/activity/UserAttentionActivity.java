/*
 * Shows the user's followed video categories in a left-hand column and, for the focused category,
 * a three-column grid of rooms, all driven by remote-control focus and key events. onCreate either
 * hands off to AppLoadActivity or builds the views and requests the category list; that response
 * builds one UserAttentionTypeBlock per category, or shows placeholder text when there are none.
 * Focusing a new category clears the grid and requests its rooms. A reply is applied only if that
 * category is still current, and it then sets bInit. Grid and category column take turns blocking
 * descendant focus, so RIGHT enters the grid only once bInit is true, and LEFT reopens the column.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoAPIGetfocusvideotypelist;
import com.norveren.tv.room.net.InfoAPIGetliveroombytypeid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopBar;
import com.norveren.tv.room.view.UserAttentionListBlock;
import com.norveren.tv.room.view.UserAttentionTypeBlock;

import java.util.ArrayList;
import java.util.List;

public class UserAttentionActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mTypeLayout,mContentLayout;
    /**
     * True only after setContentData has attached rooms for the current category; cleared whenever
     * a different category gains focus, and read by onKeyListener to decide whether RIGHT may
     * leave the column.
     */
    private boolean bInit=false;
	private LinearLayout mTypeContentLayout;
	private ScrollView mTypeScrollView;
	private RecyclerView mRecyclerView;
	private BlockAdapter mAdapter;
	private GridLayoutManager mGridLayoutManager;
	/**
	 * Starts at "-1" so that the first focused category always differs and triggers a room query.
	 */
	private String mCurrentTypeid="-1";  //当前分类的typeid
	/**
	 * mDirection is 1 after a DOWN key in the grid and 0 after UP; onScrollStateChanged reads it to
	 * decide whether to move focus.
	 */
	private int mCurrentCol=0,mDirection=0; //当前焦点所在列，上下移动方向
	/**
	 * Holders appended in bind order and replaced with a fresh list on each category change; the
	 * scroll listener treats the last three entries as the most recently bound row.
	 */
	private List<ViewHolder> list=new ArrayList<>();

	/**
	 * Category code of the focused category, forwarded to the detail screen on click.
	 */
	private String ctype;

	private List<UserAttentionTypeBlock> mGameTypeBlocks;
	private List<LiveRoom> mGamedatas;
	private List<LiveType> mGameTypedatas;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When SCREEN_WIDTH is still 0 no layout is built; AppLoadActivity is started without
		// history and the application's exit is called instead.
		if (SDKConstants.SCREEN_WIDTH==0) {
        	
            Intent mIntent = new Intent(this, AppLoadActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY );
            UserAttentionActivity.this.startActivity(mIntent);
            MyApplication.getInstance().exit();

		}else{

			// Created before any request because the callbacks, setDefault and the adapter all
			// read these lists.
			mGamedatas=new ArrayList<LiveRoom>();
			mGameTypedatas=new ArrayList<LiveType>();
			mGameTypeBlocks = new ArrayList<UserAttentionTypeBlock>();
	    	setContentView(R.layout.activity_cartoon_category);
	       	mTypeLayout=(RelativeLayout) DensityUtil.setView(this, R.id.type_layout, mTypeLayout);
	       	mContentLayout=(RelativeLayout) DensityUtil.setView(this, R.id.content_layout, mContentLayout);
	       	mTypeContentLayout=(LinearLayout) DensityUtil.setView(this, R.id.type_linearlayout, mTypeContentLayout);
	       	mTypeScrollView=(ScrollView) DensityUtil.setView(this, R.id.type_scroll,  mTypeScrollView);
	       	mRecyclerView=(RecyclerView) DensityUtil.setView(this, R.id.recyclerView,  mRecyclerView);

			mRecyclerView.setHasFixedSize(true);
			mAdapter=new BlockAdapter();

			// Three columns; the /3 and %3 in onBindViewHolder and the three-holder loop in the
			// scroll listener all depend on this count.
			mGridLayoutManager =new GridLayoutManager(this, 3);

			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setLayoutManager(mGridLayoutManager);
	    	mRecyclerView.setItemViewCacheSize(50);

			mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// Any scroll state change reopens the grid to focus, undoing the block set in
					// setContentData.
					mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

					if (newState == RecyclerView.SCROLL_STATE_IDLE){
						//向下滚动停止后，把焦点放到最后一行的同一列
						if(mDirection==1 && list.size()>3){
							for (int i = 0;i<3;i++){
								ViewHolder holder = list.get(list.size() - (i + 1));
								if(holder.mCol == mCurrentCol){
									holder.myGameBlock.mView.requestFocus();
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

			// Grid starts closed to focus so the category column keeps it until RIGHT is pressed
			// on a category with rooms.
			mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


    	   	initTopBar();
			// First request uses type "2" with an empty typeid, so its reply takes the
			// category-list branch.
			queryGameType("2","",0);
			
		}



		
	}
	/**
	 * RIGHT key on a category block: with no rooms or before bInit, the next-right target is the
	 * view itself, so focus stays put. Otherwise focus moves from column to grid, and the block at
	 * the index parsed from the view's content description keeps a light label colour. Returning
	 * false lets normal focus search go on.
	 */
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
    	
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_DPAD_RIGHT==keyCode) {
				if(mGamedatas==null||mGamedatas.size()==0){
					v.setNextFocusRightId(v.getId());
				}else{
					if (!bInit) {
						v.setNextFocusRightId(v.getId());
					}else{
						v.setNextFocusRightId(View.NO_ID);
						mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
						mTypeContentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
						UserAttentionTypeBlock gameTypeBlock=mGameTypeBlocks.get(Integer.parseInt(""+v.getContentDescription()));
						if (gameTypeBlock!=null) {
							setDefault();
							gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
						}
					}
				}
			}

			
    		return false;
		}
	};


    public void initData(){
    	initUiData();
    }
    
    
    /**
     * Resets every category block to dark text and a hidden icon; does nothing before the block
     * list exists.
     */
    private void setDefault(){
    	if (mGameTypeBlocks==null) {
			return;
		}
		for (UserAttentionTypeBlock gameTypeBlock:mGameTypeBlocks) {
			gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#333333"));
			gameTypeBlock.mIcon.setVisibility(View.INVISIBLE);
		}
    }
    
    private void initUiData(){
    	// No categories: add a grey message with margins scaled by the screen rates and stop,
    	// leaving no category blocks in the column.
    	if(mGameTypedatas==null||mGameTypedatas.size()==0){
    		
    		RelativeLayout.LayoutParams mCountLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		TextView mCount=new TextView(UserAttentionActivity.this);
        	mCount.setGravity(Gravity.CENTER);
        	mCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56);
        	mCount.setTextColor(Color.parseColor("#9a9a9a"));
        	mCountLayoutParams.topMargin=(int)(300*SDKConstants.rateHeight);
        	mCountLayoutParams.leftMargin=(int)(300*SDKConstants.rateWidth);
        	mCount.setLayoutParams(mCountLayoutParams);
        	mCount.setText("目前尚未关注视频");
        	mContentLayout.addView(mCount);
        	return;
    	}
		for (int i = 0; i < mGameTypedatas.size(); i++) {
			final UserAttentionTypeBlock gameTypeBlock = new UserAttentionTypeBlock(UserAttentionActivity.this);
			gameTypeBlock.mGameType=mGameTypedatas.get(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only blocks after the first get a top gap.
			if (i!=0) {
				layoutParams.topMargin=(int)(40*SDKConstants.rateHeight);
			}
			gameTypeBlock.position=i;
			gameTypeBlock.initOnFocusListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						setDefault();
						gameTypeBlock.mIcon.setVisibility(View.VISIBLE);
						gameTypeBlock.mTypeName.setSelected(true);
						gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
						// Refocusing the category already shown does not query again; a new one
						// records its id and code, clears bInit and requests its rooms.
						if (!mCurrentTypeid.equals(gameTypeBlock.mGameType.getGtypeid())) {
							mCurrentTypeid=gameTypeBlock.mGameType.getGtypeid();
							ctype = gameTypeBlock.mGameType.getCtype();
							bInit=false;
							queryGameByType(mCurrentTypeid,v.getId(),gameTypeBlock.mGameType.getCtype());
							// When the last category gains focus, the column scrolls to a fixed y
							// of 1080 to bring it into view.
							if (gameTypeBlock.position==(mGameTypedatas.size()-1)) {
								int dif=mTypeContentLayout.getMeasuredHeight()-mTypeScrollView.getHeight();
								if (dif<=0) {
									dif=0;
								}
								Log.d("TEA", "onFocusChange: "+dif);
								mTypeScrollView.scrollTo(0, 1080);
							}
						}
					}else{
						gameTypeBlock.mTypeName.setSelected(false);
					}
					
				}
			});
			// Down focus of the last block points at itself, so DOWN stops there.
			if (i==mGameTypedatas.size()-1) {
				gameTypeBlock.mContentLayout.setNextFocusDownId(gameTypeBlock.mContentLayout.getId());
			}
			gameTypeBlock.initOnKeyListener(onKeyListener);
			gameTypeBlock.initData();
			mGameTypeBlocks.add(gameTypeBlock);
			mTypeContentLayout.addView(gameTypeBlock.mView, layoutParams);
		}
		mTypeLayout.getChildAt(0).requestFocus();
		mTypeLayout.setVisibility(View.VISIBLE);
		mTypeScrollView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Shows the progress dialog if needed and requests the followed-video list for the device and
	 * type. On status 0, a type "3" reply fills the grid only while typeid is still current; any
	 * other type replaces the category list and builds the column. Statuses 90, 91 and 93 show
	 * fixed messages, and other codes show the server's text.
	 */
	private void queryGameType(final String type, final String typeid, final int rightId){
		if (!isShowing()) {
			showProgressDialog();
		}
		InfoAPIGetfocusvideotypelist infoGetalllivetype=new InfoAPIGetfocusvideotypelist(new Device(UserAttentionActivity.this).getDeviceid(),type);
		new CustomHttpResponseHandler(infoGetalllivetype, new BasicResponse.APIFinishCallback() {
			
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				switch (response.status) {
				case 0:
					InfoAPIGetfocusvideotypelist.InfoAPIGetfocusvideotypelistResponse responseGameType=(InfoAPIGetfocusvideotypelist.InfoAPIGetfocusvideotypelistResponse)response;
					if ("3".equals(type)) {
						if (mCurrentTypeid.equals(typeid)) {
							mGamedatas=responseGameType.mVideoList;
							setContentData(rightId,typeid);
						}
					}else{
						mGameTypedatas=responseGameType.mList;
						initData();
					}

					dismissProgressDialog();
					break;
				case 90:
					HttpUtil.showHttpError(UserAttentionActivity.this,90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
					break;
				case 91:
					HttpUtil.showHttpError(UserAttentionActivity.this,91, "服务器数据解析错误", 1);
					break;
				case 93:
					HttpUtil.showHttpError(UserAttentionActivity.this,93, "服务器连接超时", 1);
					break;
				default:
					HttpUtil.showHttpError(UserAttentionActivity.this,response.status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(infoGetalllivetype);
	}
	
	/**
	 * Empties the room list and holder list and refreshes the adapter first, so the previous
	 * category's rooms disappear while the request runs. Typeid "0" is fetched through
	 * queryGameType with type "3"; any other id is fetched with its category code.
	 */
	private void queryGameByType(final String typeid, final int rightId,String ctype){
		if (!isShowing()) {
			showProgressDialog();
		}
		mGamedatas=new ArrayList<LiveRoom>();
		mAdapter.notifyDataSetChanged();
		list=new ArrayList<>();
		if("0".equals(typeid)){
			queryGameType("3",typeid,rightId);
		}else{

			InfoAPIGetliveroombytypeid infoAPIGetliveroombytypeid = new InfoAPIGetliveroombytypeid(new Device(UserAttentionActivity.this).getDeviceid(), typeid, ctype, false);
			new CustomHttpResponseHandler(infoAPIGetliveroombytypeid, new BasicResponse.APIFinishCallback() {

				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					switch (response.status) {
						case 0:
							InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse InfoAPIGetliveroombytypeidResponse = (InfoAPIGetliveroombytypeid.InfoAPIGetliveroombytypeidResponse) response;
							// A reply for a category the user has already left is dropped, so fast
							// focus changes cannot show stale rooms.
							if (mCurrentTypeid.equals(typeid)) {
								mGamedatas = InfoAPIGetliveroombytypeidResponse.mList;
								setContentData(rightId, typeid);
							}
							dismissProgressDialog();
							break;
						case 90:
							HttpUtil.showHttpError(UserAttentionActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
							break;
						case 91:
							HttpUtil.showHttpError(UserAttentionActivity.this, 91, "服务器数据解析错误", 1);
							break;
						case 93:
							HttpUtil.showHttpError(UserAttentionActivity.this, 93, "服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(UserAttentionActivity.this, response.status, response.msg, 1);
							break;
					}
				}
			});
			CustomRestClient.execute(infoAPIGetliveroombytypeid);

		}
	}
	/**
	 * Id of the category view that asked for the current rooms; LEFT from the first grid column
	 * returns focus there.
	 */
	private int rightid;
	/**
	 * Ignores empty or stale data; otherwise re-blocks grid focus, records the return target,
	 * attaches the adapter and sets bInit so RIGHT can enter the grid.
	 */
	private void setContentData(final int rightId,String typeid){
		if (mGamedatas==null||mGamedatas.size()==0) {
			return;
		}
		if (!mCurrentTypeid.equals(typeid)) {
			return;
		}
		mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		rightid = rightId;
    	mRecyclerView.setAdapter(mAdapter);
    	mAdapter.notifyDataSetChanged();
		bInit=true;

	}
	
	private void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		topBar.mOneLayout.setVisibility(View.INVISIBLE);
		topBar.mTwoLayout.setVisibility(View.INVISIBLE);
		topBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Binds mGamedatas into UserAttentionListBlock cells and wires their focus, key and click
	 * handling.
	 */
	class  BlockAdapter extends RecyclerView.Adapter<ViewHolder > {
		@Override
		public ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
			final UserAttentionListBlock myGameBlock=new UserAttentionListBlock(UserAttentionActivity.this);
			myGameBlock.mBlockType=UserAttentionListBlock.BLOCK_TYPE_ALLLIST;

			ViewHolder viewHolder = new ViewHolder(myGameBlock.mView, myGameBlock);

			return viewHolder;

		}
		public int getItemCount() {
			return mGamedatas.size();
		}

		@Override
		public void onBindViewHolder( ViewHolder viewHolder, final int position) {

			final  LiveRoom blockIconCms=mGamedatas.get(position);
			viewHolder.myGameBlock.mGame=blockIconCms;
			viewHolder.myGameBlock.position=position;

			// Example: position 7 gives row 2 and column 1.
			final int row = position / 3;   //行
			final int moduleCol = position % 3; //模 取余
			viewHolder.mCol =   moduleCol;
			// Only the left column sends LEFT back to the category view; other columns use normal
			// focus search.
			if (0 == moduleCol) {  //左侧列 左键
				viewHolder.myGameBlock.mContentLayout.setNextFocusLeftId(rightid);
			} else {
				viewHolder.myGameBlock.mContentLayout.setNextFocusLeftId(View.NO_ID);
			}


			viewHolder.myGameBlock.mContentLayout.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// LEFT reopens the category column to focus; DOWN and UP set the direction the
					// scroll listener reads.
					if (KeyEvent.KEYCODE_DPAD_LEFT==keyCode) {
						mTypeContentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					}else if (KeyEvent.KEYCODE_DPAD_DOWN==keyCode){
						mDirection=1;
					}else if (KeyEvent.KEYCODE_DPAD_UP==keyCode){
						mDirection=0;
					}
					return false;
				}
			});
			viewHolder.myGameBlock.mContentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// Remembers the focused column so the scroll listener can restore it after
						// scrolling.
						mCurrentCol = moduleCol;
					}
					viewHolder.myGameBlock.onFocus(hasFocus);
				}
			});
			viewHolder.myGameBlock.initOnClickLinster(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ret =  v.getContentDescription()+"";
					Log.d("TEA", ret);
					String[] typeCodes = ret.split(";");
					try {
						Log.d("TEA", "mCurrentTypeid: "+blockIconCms.getTypeid());
						Intent intent = setCDAIntent();
						Bundle bundle = new Bundle();
						// Uses the room's own typeid, or the current category id when that is null
						// or empty.
						bundle.putString("mrid", TextUtils.isEmpty(blockIconCms.getTypeid())?mCurrentTypeid:blockIconCms.getTypeid());
						bundle.putString("ctype", ctype);
						bundle.putString("roomid", blockIconCms.getRoomid());
						intent.putExtras(bundle);
						// Pauses the calling thread for 200 ms before launching; any exception
						// here is printed and the detail screen is not opened.
						Thread.sleep(200);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			viewHolder.myGameBlock.initData();
			// Every bind appends, so a recycled holder can appear in the list more than once.
			list.add(viewHolder);
		}
	}
	/**
	 * Target of a room click; protected so a subclass can return a different intent.
	 */
	protected Intent setCDAIntent() {
        return new Intent(this, DBDetailActivity.class);
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Holds a cell block and the column it was last bound to.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{

		public int   mCol   ;
		UserAttentionListBlock myGameBlock;
		public ViewHolder(View itemView, UserAttentionListBlock cartoonListBlock ) {
			super(itemView);
			myGameBlock = cartoonListBlock ;
		}

	}
}
