/*
 * Shows a TV ranking screen with a list of ranking categories and a grid of ranked games that
 * D-pad right reaches from the list; both come from remote APIs. onCreate lays out the views and
 * requests the category list, and the success callback builds one focusable block per category.
 * When D-pad focus lands on a category, the grid is cleared and that category's games are
 * requested; the reply fills the grid only if that category is still the current one. The focus
 * listener, the key listener and both response callbacks share mCurrentTypeid, mGamedatas and the
 * grid's descendant focusability. Clicking a game opens its detail screen.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.GameRankType;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGameRankList;
import com.norveren.tv.room.net.InfoAPIGameRankType;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.GameRankTypeBlock;
import com.norveren.tv.room.view.RankListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener of every game block, and implements the list-scroll callbacks
 * with empty bodies.
 */
public class ThemeActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	/**
	 * Categories from the last successful category reply; the whole list is replaced, never
	 * appended to.
	 */
	private List<GameRankType> mGameTypedatas;
	/**
	 * Games from the last successful ranking reply, whichever category it answered; setContentData
	 * checks the category before drawing them.
	 */
	private List<BlockIconCms> mGamedatas;
	/**
	 * Filled in the same order as mGameTypedatas, so index i in one matches index i in the other.
	 */
	private List<GameRankTypeBlock> mGameTypeBlocks;
	private RelativeLayout mTypeLayout;
	private RelativeLayout mContentLayout;
	private LinearLayout mTypeContentLayout;
	private GridLayout mGridLayout;
	private HorizontalScrollView mScrollView;
	private ScrollView mTypeScrollView;
	
	/**
	 * Passed with the game count to SDKHelper.getRows to get the grid's column count.
	 */
	public int mRowNum = 1; //游戏列表每列的游戏个数

	/**
	 * Rank id of the category whose games are wanted. It is "-1" before any category is focused,
	 * so the first focus triggers a query unless a rank id is itself "-1".
	 */
	private String mCurrentTypeid="-1";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// While SCREEN_WIDTH is still zero, the load activity starts without a history entry and
    	// the application's exit() is called; none of the views or lists below are set up in that
    	// case.
    	if(SDKConstants.SCREEN_WIDTH == 0){
    		Intent intent = new Intent(this, AppLoadActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			MyApplication.getInstance().exit();
    	}else{
			mGameTypedatas = new ArrayList<GameRankType>();
			mGamedatas = new ArrayList<BlockIconCms>(); 
			mGameTypeBlocks = new ArrayList<GameRankTypeBlock>();
			setContentView(R.layout.activity_app_rankl_list);
			
			mTypeLayout = (RelativeLayout)findViewById(R.id.type_layout);
			mContentLayout = (RelativeLayout)findViewById(R.id.content_layout);
			mTypeContentLayout = (LinearLayout)findViewById(R.id.type_linearlayout);
			mGridLayout = (GridLayout)findViewById(R.id.gridlayout);
			mScrollView = (HorizontalScrollView)findViewById(R.id.scroll);
			mTypeScrollView = (ScrollView)findViewById(R.id.type_scroll);
			// Games cannot take focus until setContentData fills the grid and lifts this block;
			// meanwhile the key listener reads this flag to keep D-pad right on the category list.
			mGridLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			initUiParams();
			queryGameType();
    	}
    }
    
    
    /**
     * 初始化顶部条
     */
    private void initTopBar(){
    	TopBar topBar = (TopBar)findViewById(R.id.topBar);
    	topBar.mOneLayout.setVisibility(View.INVISIBLE);
    	topBar.mTwoLayout.setVisibility(View.INVISIBLE);
    	topBar.mTitle.setVisibility(View.INVISIBLE);
    	DensityUtil.setLocalPxMargin(topBar);
    	topBar.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Called from the category reply callback; it only delegates to initUiData.
	 */
	public void initData() {
		this.initUiData();
	}

    
	/**
	 * Rescales the sizes and margins of the fixed containers through DensityUtil before any
	 * content is added.
	 */
	private void initUiParams(){
		initTopBar();
		DensityUtil.setLocalPxSize(mTypeScrollView);
		DensityUtil.setLocalPxMargin(mScrollView);
		DensityUtil.setLocalPxSize(mTypeLayout);
		DensityUtil.setLocalPxMargin(mTypeLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxMargin(mTypeContentLayout);
		DensityUtil.setLocalPxMargin(mGridLayout);
	}

    
	/**
	 * 设置默认类型
	 */
	private void setDefault(){
		// Puts every category block back to the unselected look, dark grey text and a hidden icon;
		// callers then re-highlight the one block they want.
		if(mGameTypeBlocks != null){
			for(GameRankTypeBlock gameTypeBlock : mGameTypeBlocks){
				gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#333333"));
				gameTypeBlock.mIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initUiData() {
		// An empty or missing category list leaves the category pane hidden and requests no games.
		if(mGameTypedatas == null || mGameTypedatas.size() == 0){
			return;
		} 
		
		int typeTotal = mGameTypedatas.size();
		for(int i=0;i<typeTotal;i++){
			final GameRankTypeBlock gameRankTypeBlock = new GameRankTypeBlock(this);
			gameRankTypeBlock.gameRankType = mGameTypedatas.get(i);
			// 定义一个布局描述
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			//设置布局之间的间距
			if(i != 0) {
				// Spacing scales with rateHeight: a rateHeight of 1.5 gives 40 * 1.5 = 60 px above
				// each block, and the first block gets no top margin.
				layoutParams.topMargin = (int) (40 * SDKConstants.rateHeight);
			}
			
				gameRankTypeBlock.position = i;
				// Focus drives selection. The focused block is highlighted, and if its rank id
				// differs from mCurrentTypeid, the id is recorded first and page 0 of its games is
				// requested, passing this view's id so the first game can send focus back here.
				gameRankTypeBlock.initOnFocusListener(new View.OnFocusChangeListener() {  
						@Override
						public void onFocusChange(View view, boolean focused) {
							if (focused) {
								ThemeActivity.this.setDefault();
								gameRankTypeBlock.mIcon.setVisibility(View.VISIBLE);
								gameRankTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
								
								// Refocusing the category already selected, for example when
								// returning from the grid, skips the request, so the grid is not
								// cleared and reloaded.
								if(!ThemeActivity.this.mCurrentTypeid.equals(gameRankTypeBlock.gameRankType.getRankid())){
									ThemeActivity.this.mCurrentTypeid = gameRankTypeBlock.gameRankType.getRankid();
									queryGameByType(mCurrentTypeid, view.getId(),gameRankTypeBlock.gameRankType.getType(),0);
								}
							}
						}
					}
				);
				
				// The last block points its down-focus at itself, so D-pad down at the bottom of
				// the list stays put.
				if(i == (mGameTypedatas.size() -1)){
					gameRankTypeBlock.mContentLayout.setNextFocusDownId(gameRankTypeBlock.mContentLayout.getId());
				}
				
			
			gameRankTypeBlock.initOnKeyListener(onKeyListener);
			gameRankTypeBlock.initData();
			mGameTypeBlocks.add(gameRankTypeBlock);
			mTypeContentLayout.addView(gameRankTypeBlock.mView,layoutParams);
		}
		
		// Once the blocks exist, focus is requested in the category pane so a block can gain it;
		// games are only ever loaded through a block's focus listener.
		mTypeLayout.getChildAt(0).requestFocus();
		mTypeLayout.setVisibility(View.VISIBLE);
		mTypeScrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置内容页数据
	 * @param rightId
	 * @param typeid
	 */
	private void setContentData(int rightId,String typeid){
		// An empty reply draws nothing; the grid stays cleared and keeps its current focusability.
		if(mGamedatas == null || mGamedatas.size() == 0){
			return;
		}
		
		// Ignores a reply for a category the user has left: if focus moved from A to B before A's
		// games arrived, mCurrentTypeid is B and A's list is not drawn.
		if(!mCurrentTypeid.equals(typeid)){
			return;
		}
		
		int totalCol = SDKHelper.getRows(mGamedatas.size(), mRowNum);
		mGridLayout.setColumnCount(totalCol);
		int total = mGamedatas.size();
		for(int i =0 ;i<total;i++){	
			BlockIconCms gameSource = mGamedatas.get(i);
			RankListBlock myGameBlock = new RankListBlock(this);
			myGameBlock.mBlockType = RankListBlock.BLOCK_TYPE_RANK;
			myGameBlock.mGame = gameSource;
			
			myGameBlock.position = i;
			// Only the first game links back, so D-pad left from it returns to the category block
			// whose view id came in as rightId.
			if(i == 0){
				myGameBlock.mContentLayout.setNextFocusLeftId(rightId);
			}
			// Game clicks go to this activity's onClick, which reads the game id from the view's
			// content description.
			myGameBlock.initOnClickLinster(this);
			myGameBlock.initData();
			mGridLayout.addView(myGameBlock.mView);
		}
		
		// Lifted only after all games are added; until then the key listener keeps D-pad right on
		// the category list.
		mGridLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
	
    /**
     * 获取游戏分类列表
     */
    @SuppressWarnings("rawtypes")
	private void queryGameType() {
    	// The callback dismisses this dialog first, whatever the status.
    	showProgressDialog();
    	
    	InfoAPIGameRankType apiGameRankType = new InfoAPIGameRankType();
    	// The handler is bound to the API object and receives the reply through this callback;
    	// CustomRestClient.execute below starts the request.
    	new CustomHttpResponseHandler(apiGameRankType, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				int code = response.status;
				//关闭进度条
				dismissProgressDialog();
				// Status 0 is success. Statuses 90, 91 and 93 get fixed messages (unstable
				// network, data parse error, connection timeout), and any other status shows the
				// server's msg.
				switch(code) {
					case 0:
						InfoAPIGameRankType.InfoAPIGameRankTypeResponse mGameRankTypeResponse = (InfoAPIGameRankType.InfoAPIGameRankTypeResponse)response;
						mGameTypedatas = mGameRankTypeResponse.mList;
						initData();
					break;
					case 90:
						HttpUtil.showHttpError(ThemeActivity.this, 90,"当前网络不稳定，请稍后重试。客服电话：400-0000-000",1);
					break;
					case 91:
						HttpUtil.showHttpError(ThemeActivity.this, 91,"服务器数据解析错误",1);
					break;
					case 93:
						HttpUtil.showHttpError(ThemeActivity.this, 93,"服务器连接超时",1);
					break;
					default:
						HttpUtil.showHttpError(ThemeActivity.this, code,response.msg,1);
				}
			}
    	});
    	CustomRestClient.execute(apiGameRankType);
    }
    
	/**
	 * 按分类查询 排行榜列表
	 * @param typeid
	 */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void queryGameByType(final String typeid,final int rightId,String type,int pagenum) {
    	// Cleared before the request is sent, so the old category's games disappear at once, even
    	// if the reply fails or is discarded.
    	mGridLayout.removeAllViews();
    	
    	InfoAPIGameRankList apiGameRankList = new InfoAPIGameRankList(typeid,type,pagenum);
    	new CustomHttpResponseHandler(apiGameRankList, new BasicResponse.APIFinishCallback() {
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				int code = response.status;
				
				// No progress dialog is shown here; status handling matches queryGameType.
				switch(code) {
					case 0:
						InfoAPIGameRankList.InfoAPIGameRankListResponse mGameRankTypeResponse = (InfoAPIGameRankList.InfoAPIGameRankListResponse)response;
						mGamedatas = mGameRankTypeResponse.mList;
						// The typeid captured when the request was made is checked against
						// mCurrentTypeid inside setContentData.
						setContentData(rightId,typeid);
					break;
					case 90:
						HttpUtil.showHttpError(ThemeActivity.this, 90,"当前网络不稳定，请稍后重试。客服电话：400-0000-000",1);
					break;
					case 91:
						HttpUtil.showHttpError(ThemeActivity.this, 91,"服务器数据解析错误",1);
					break;
					case 93:
						HttpUtil.showHttpError(ThemeActivity.this, 93,"服务器连接超时",1);
					break;
					default:
						HttpUtil.showHttpError(ThemeActivity.this, code,response.msg,1);
				}
			}
    	});
    	CustomRestClient.execute(apiGameRankList);
    }
    
    /**
     * Shared by all category blocks; it decides whether D-pad right may leave the category list.
     * It always returns false, so the key goes on to default focus handling with whatever
     * next-right id was just set.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
	        switch(keyCode){
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
				// With no games loaded, next-right points at the block itself, so focus stays.
				if(mGamedatas==null || mGamedatas.size()==0){
					v.setNextFocusRightId(v.getId());
				}else{
					// Games have arrived but the grid is still blocked, so focus stays here as
					// well.
					if(mGridLayout.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS){
		        		v.setNextFocusRightId(v.getId());
		        		return false;
					}
					// NO_ID lets the normal focus search pick a game in the grid.
					v.setNextFocusRightId(View.NO_ID);
					
					// The content description is parsed as an index into mGameTypeBlocks, so it
					// must hold the block's list position. The block being left keeps its bright
					// text while setDefault hides its icon, marking the category being browsed.
					GameRankTypeBlock gameTypeBlock = mGameTypeBlocks.get(Integer.parseInt(v.getContentDescription()+""));
					if(gameTypeBlock !=null){
						setDefault();
						gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
					}
				}
				break;
	        }
	        return false;
	    }
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {		
		// The game block's content description is passed as the "mrid" extra to AppDetailActivity.
		String mrid = v.getContentDescription()+"";
		
		try {
			Intent intent = new Intent();
			intent.setClass(this, AppDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mrid", mrid);
			intent.putExtras(bundle);
			// Pauses 200 ms on this thread before starting the detail screen; an interruption or a
			// failure to start lands in the catch and is only printed.
			Thread.sleep(200);
			
			this.startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  

}
