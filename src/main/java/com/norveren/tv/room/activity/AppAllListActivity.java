/*
 * Shows game categories in a left column and the games of the focused category in a grid on the
 * right, for a D-pad driven TV screen. onCreate binds and scales the views, then requests the
 * categories. The category response builds one focusable block per category, and focusing a block
 * requests that category's games, whose response fills the grid. The focus listeners, key
 * listeners and response callbacks share three things: mCurrentTypeid, position and the grid's
 * descendant focusability. Through them, a late response for a category that is no longer focused
 * is dropped, and the right key moves into the grid only once it holds items.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.GameType;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGame;
import com.norveren.tv.room.net.InfoAPIGameType;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.AppListBlock;
import com.norveren.tv.room.view.GameTypeBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表界面
 */
@SuppressLint("NewApi")
public class AppAllListActivity extends BaseActivity 
implements View.OnClickListener,AbsListView.OnScrollListener{

	/**
	 * Columns in the game grid. Each game's row is index / mColNum and its column is index %
	 * mColNum.
	 */
	public int mColNum = 4;// 列数
	/**
	 * Tid of the category whose games are shown. It starts as "-1", and the first focused category
	 * is compared against it to decide whether to query. setContentData checks each response
	 * against it.
	 */
	private String mCurrentTypeid = "-1";//当前的分类id
	private RelativeLayout mTypeLayout;
	private RelativeLayout mContentLayout;
	private List<GameType> mGameTypedatas; //原始分类数据
	private List<GameTypeBlock> mGameTypeBlocks;
	/**
	 * Games of the current category, replaced whole by each successful game query. The right-key
	 * listener reads it to tell whether the grid has anything to move into.
	 */
	private List<BlockIconCms> mGamedatas;// 原始游戏数据
	private TopBar mTopBar;
	private LinearLayout mTypeContentLayout;
	private GridLayout mGridLayout;
	private ScrollView mScrollView;
	private ScrollView mTypeScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero screen width sends the user to AppLoadActivity and exits the app without building
		// this layout, so every view field stays null; clearMemory guards for that.
		if(SDKConstants.SCREEN_WIDTH==0){
			Intent intent = new Intent(this,AppLoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			MyApplication.getInstance().exit();
		}else{
			mGameTypedatas=new ArrayList<GameType>();
			mGamedatas=new ArrayList<BlockIconCms>();
			mGameTypeBlocks=new ArrayList<GameTypeBlock>();
		    
			setContentView(R.layout.activity_app_list);
			
			mTypeLayout=(RelativeLayout)findViewById(R.id.type_layout);
			mContentLayout=(RelativeLayout)findViewById(R.id.content_layout);
	
			mTypeContentLayout=(LinearLayout)findViewById(R.id.type_linearlayout);
			mGridLayout=(GridLayout)findViewById(R.id.gridlayout);
			mScrollView=(ScrollView)findViewById(R.id.scroll);
			mTypeScrollView=(ScrollView)findViewById(R.id.type_scroll);
			// Grid descendants stay unfocusable until setContentData fills the grid, so the right
			// key from a category cannot land in an empty grid. The key listener checks this flag.
			mGridLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			initUiParams();
			// The request is asynchronous; the category column is filled in its success callback
			// through initData.
			queryGameType();

		}
	}
    private void initTopBar(){
    	mTopBar=(TopBar)findViewById(R.id.topBar);
    	// Only the top bar itself is shown; its two sub-layouts and its title are hidden.
    	mTopBar.mOneLayout.setVisibility(View.INVISIBLE);
    	mTopBar.mTwoLayout.setVisibility(View.INVISIBLE);
    	mTopBar.mTitle.setVisibility(View.INVISIBLE);
    	DensityUtil.setLocalPxMargin(mTopBar);
    	mTopBar.setVisibility(View.VISIBLE);
	}
	public void initData(){
		//分类数据
		initUiData();
	}
	private void initUiParams(){
		initTopBar();
		DensityUtil.setLocalPxMargin(mTypeScrollView);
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
	 * Resets every category block to the unfocused look (grey text, hidden icon). Callers then
	 * highlight the one block that should look selected.
	 */
	private void setDefault(){
		if(mGameTypeBlocks!=null){
			for(GameTypeBlock gameTypeBlock:mGameTypeBlocks){
				gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#333333"));
				gameTypeBlock.mIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
    private void initUiData() {
	
		// A missing or empty category list builds no blocks and skips the initial focus request.
		if (mGameTypedatas==null||mGameTypedatas.size()==0) {
			return;
		}
		for (int i = 0; i < mGameTypedatas.size(); i++) {
			GameTypeBlock gameTypeBlock2=new GameTypeBlock(this);
			final GameTypeBlock gameTypeBlock=gameTypeBlock2;
			gameTypeBlock.mGameType=mGameTypedatas.get(i);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if(i!=0){
				// Every block but the first gets a top gap scaled by screen height, e.g. 40 px
				// when rateHeight is 1.0 or 60 px at 1.5.
				param.topMargin=(int) (40*SDKConstants.rateHeight);
			}
			gameTypeBlock.position=i;
			gameTypeBlock.initOnFocusListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					//设置聚焦状态。隐藏其他的聚焦状态
					if(hasFocus){
						setDefault();
						gameTypeBlock.mIcon.setVisibility(View.VISIBLE);
						gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
						// Only a change of category queries. Refocusing the category already shown
						// just restores its highlight, so coming back from the grid does not
						// reload it.
						if(!mCurrentTypeid.equals(gameTypeBlock.mGameType.getTid())){
							mCurrentTypeid=gameTypeBlock.mGameType.getTid();
							// Records the focused category's index so the grid's last row can move
							// down to the next category.
							position=gameTypeBlock.position;
							queryGameByType(mCurrentTypeid,v.getId(),gameTypeBlock.mGameType.getType(),0);
						}
					}
				}
			});
			// The last category points its down focus at itself so the D-pad cannot leave the
			// column downward.
			if(i==mGameTypedatas.size()-1){
				gameTypeBlock.mContentLayout.setNextFocusDownId(gameTypeBlock.mContentLayout.getId());
			}
			gameTypeBlock.initOnKeyListener(onKeyListener);
			gameTypeBlock.initData();
			mGameTypeBlocks.add(gameTypeBlock);
			mTypeContentLayout.addView(gameTypeBlock.mView,param);
		}
		// Moves focus into the category column. Once a block gains focus, its listener loads that
		// block's games.
		mTypeLayout.getChildAt(0).requestFocus();
		mTypeLayout.setVisibility(View.VISIBLE);
		mTypeScrollView.setVisibility(View.VISIBLE);
	}
   /**
    * Builds one AppListBlock per game into the grid and wires the D-pad so focus leaves the grid
    * only two ways: left, to the category view with id rightid, or down from the last row, to the
    * next category.
    */
   private void setContentData(int rightid,String typeid){
	    if(mGamedatas==null||mGamedatas.size()==0){
	    	
	    	return;
	    }
	    // Drops a response whose category is no longer current, so a slow reply cannot fill the
	    // grid after the user moved to another category.
	    if(mCurrentTypeid.equals(typeid)){
	    	
	    }else{
	    	return;
	    }
	    // totalRow is used only to find the last row below.
	    int totalRow=SDKHelper.getRows(mGamedatas.size(),mColNum);


		for (int i = 0; i < mGamedatas.size(); i++) {
			BlockIconCms game=mGamedatas.get(i);
			AppListBlock myGameBlock=new AppListBlock(this);
			myGameBlock.mBlockType=AppListBlock.BLOCK_TYPE_ALLLIST;
			myGameBlock.mGame=game;
			myGameBlock.position=i;		
			// For example, with 4 columns game 9 lands at row 2, column 1.
			int moduleRow=i/mColNum;//row为行
			int moduleCol=i%mColNum;//col为列

			// The first row points up at itself so focus cannot leave the grid upward. The first
			// column points left at the category that asked for this data.
			if(moduleRow==0&&moduleCol==0){
				myGameBlock.mContentLayout.setNextFocusLeftId(rightid);
				myGameBlock.mContentLayout.setNextFocusUpId(myGameBlock.mContentLayout.getId());
			}
			if(moduleRow==0&&moduleCol!=0){
				myGameBlock.mContentLayout.setNextFocusUpId(myGameBlock.mContentLayout.getId());
			}
			
			if(moduleRow!=0&&moduleCol==0){
				myGameBlock.mContentLayout.setNextFocusLeftId(rightid);
			}
			// On the last row, down points at itself, and the key listener instead focuses the
			// category after position. It wraps from the last category to the first: with 5
			// categories and position 4, index becomes 0 and position is reset to 0.
			if((totalRow-1)==moduleRow){
				myGameBlock.mContentLayout.setNextFocusDownId(myGameBlock.mContentLayout.getId());
				myGameBlock.mContentLayout.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean handle=false;
						if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN&&event.getAction()==KeyEvent.ACTION_DOWN){
							int index=0;
							if(position==(mGameTypeBlocks.size()-1)){
								index=0;
								position=0;
							}else{
								index=position+1;
							}
							GameTypeBlock gameTypeBlock=mGameTypeBlocks.get(index);
							gameTypeBlock.mContentLayout.requestFocus();
							handle=true;
						}
						return handle;
					}
				});
			}

			//设置监听
			myGameBlock.initOnClickLinster(this);
			myGameBlock.initData();
			GridLayout.Spec rowSpec = GridLayout.spec(moduleRow,1);
			GridLayout.Spec columnSpec = GridLayout.spec(moduleCol,1);
			GridLayout.LayoutParams params =new GridLayout.LayoutParams(rowSpec, columnSpec);
			mGridLayout.addView(myGameBlock.mView,params);
		}
		// Enabling descendant focus after the grid is filled is what the right-key listener checks
		// before moving into the grid.
		mGridLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
   
	/**
	 * 执行游戏分类请求
	 */
	private void queryGameType(){
		// The progress dialog is dismissed only in the success branch, after the column is built.
		showProgressDialog();
		InfoAPIGameType infoAPIGameType=new InfoAPIGameType();
		new CustomHttpResponseHandler(infoAPIGameType,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Status 0 is success. The other listed statuses each show a fixed
						// message, and any other status shows the server's msg.
						final int status = response.status;
						switch (status) {
						case 0:
							InfoAPIGameType.InfoAPIGameTypeResponse infoAPIGameResponse = (InfoAPIGameType.InfoAPIGameTypeResponse) response;
							// The fetched list replaces the empty list made in onCreate, and
							// initData then builds the column from it.
							mGameTypedatas=infoAPIGameResponse.mList;
							initData();
							dismissProgressDialog();		
							break;
						case 90://网络异常
							HttpUtil.showHttpError(AppAllListActivity.this, 90,
									"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
							break;
						case 91://服务器数据异常

							HttpUtil.showHttpError(AppAllListActivity.this, 91, "服务器数据解析错误", 1);
							break;
						case 93://服务器连接超时

							HttpUtil.showHttpError(AppAllListActivity.this, 93, "服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(AppAllListActivity.this,status, response.msg, 1);
							break;
						}
					}
				});
		/* 执行请求 */
		CustomRestClient.execute(infoAPIGameType);
	}
	/**
	 *  执行游戏列表请求
	 * @param typeid 当前分类id
	 * @param rightId 聚焦的View
	 * @param type 分类类型
	 * @param pagenum 当前页码
	 */
	private void queryGameByType(final String typeid,final int rightId,String type,final int pagenum){
		// Old grid items are removed before the request. The grid stays empty while the new
		// category loads, and an empty or dropped response leaves it empty.
		clearMemory();
		mScrollView.smoothScrollTo(0, 0);
		// The page number comes from the caller; the only call here passes 0.
		InfoAPIGame infoAPIGame=new InfoAPIGame(typeid,type,pagenum);
		new CustomHttpResponseHandler(infoAPIGame,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						final int status = response.status;
						switch (status) {
						case 0:
							InfoAPIGame.InfoAPIGameResponse infoAPIGameResponse = (InfoAPIGame.InfoAPIGameResponse) response;
							
							mGamedatas=infoAPIGameResponse.mList;
							// typeid is the category captured when the request was made.
							// setContentData compares it with mCurrentTypeid to discard stale
							// replies.
							setContentData(rightId,typeid);
							break;
						case 90://网络异常
							HttpUtil.showHttpError(AppAllListActivity.this, 90,
									"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
							break;
						case 91://服务器数据异常

							HttpUtil.showHttpError(AppAllListActivity.this, 91, "服务器数据解析错误", 1);
							break;
						case 93://服务器连接超时

							HttpUtil.showHttpError(AppAllListActivity.this, 93, "服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(AppAllListActivity.this,status, response.msg, 1);
							break;
						}
					}
				});
		/* 执行请求 */
		CustomRestClient.execute(infoAPIGame);
	
	}

	@Override
	public void onClick(View v) {

		// The clicked block's content description is sent as the "mrid" extra. String
		// concatenation turns a null description into the text "null".
		String mrid=""+v.getContentDescription();
		Intent intent=null;
		try {
			intent=new Intent();
			intent.setClass(this, AppDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("mrid", mrid);
			intent.putExtras(bundle);
			Thread.sleep(200);
		    startActivity(intent);
		    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index of the category whose games are shown. The category focus listener sets it, and the
	 * grid's last-row down key advances it.
	 */
	private int position=0;
	/**
	 * Attached to every category block. On the right key, focus stays on the block when there are
	 * no games or the grid still blocks descendants. Otherwise the block is re-highlighted and
	 * pointed right at the first grid item. Returning false lets the normal focus search still
	 * handle the key.
	 */
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {	
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(KeyEvent.KEYCODE_DPAD_RIGHT==keyCode){
				if((mGamedatas==null||mGamedatas.size()==0)){
					v.setNextFocusRightId(v.getId());
				}else{
					if(mGridLayout.getDescendantFocusability()==ViewGroup.FOCUS_BLOCK_DESCENDANTS){
						v.setNextFocusRightId(v.getId());
						
					}else{
						// The view's content description is parsed as an index into
						// mGameTypeBlocks; a non-numeric description throws NumberFormatException.
						GameTypeBlock gameTypeBlock=mGameTypeBlocks.get(Integer.parseInt(v.getContentDescription()+""));
						if(gameTypeBlock!=null){
							// setDefault clears every highlight, icon included, and then only this
							// block's text colour is restored while focus moves into the grid.
							setDefault();				
							View view=mGridLayout.getChildAt(0);
							if(view!=null){
								gameTypeBlock.mContentLayout.setNextFocusRightId(view.getId());
							}
							gameTypeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
						}
					}
				}
			}
			return false;
		}
	};
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();
	}
	/**
	 * Passes each poster ImageView found by R.id.app_post to clearBitmap, removes every grid item,
	 * then asks for garbage collection. It runs before each game query and on destroy.
	 */
	public void clearMemory(){
		// 界面未初始化时（屏幕参数缺失直接跳转）没有网格
		if(mGridLayout==null){
			return;
		}
		for(int i=0;i<mGridLayout.getChildCount();i++){
			View view=mGridLayout.getChildAt(i);
			if(view!=null){
				ImageView mAppPoster=(ImageView)view.findViewById(R.id.app_post);
				if(mAppPoster!=null){
					clearBitmap(mAppPoster);
				}
			}
		}
		
		mGridLayout.removeAllViews();
		System.gc();
	}
	private void clearBitmap(ImageView imageView){
	}
}
