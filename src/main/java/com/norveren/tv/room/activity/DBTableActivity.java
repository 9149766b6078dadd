/*
 * Shows a TV screen with a category column on the left and a four-column item grid on the right,
 * driven by the D-pad. onCreate reads mrid and ctype, then calls queryLiveType to fetch the
 * categories, and initUiData builds one CartoonTypeBlock per category. Focusing a category fetches
 * its items through queryVideorankinglist when its ctype is "PHB", or through queryLiveType
 * otherwise. setContentData hands those items to BlockAdapter only while that category is still
 * the one recorded in mCurrentTypeid. Key listeners switch which column may take focus, and
 * clicking an item opens the detail screen with values parsed from the item view's content
 * description.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoAPIVideorankinglist;
import com.norveren.tv.room.net.InfoGetalllivetype;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.CartoonTypeBlock;
import com.norveren.tv.room.view.LiveTypeListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for grid items and the focus listener for them, while categories get
 * their own anonymous listeners in initUiData.
 */
@SuppressWarnings("deprecation")
public class DBTableActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener {
	private RelativeLayout mTypeLayout, mContentLayout;
	private LinearLayout mTypeContentLayout;
	private ScrollView mTypeScrollView;
	
	/**
	 * Replaced with a fresh empty list at the start of each query.
	 */
	public List<LiveTypeListBlock> mTypeBlocks;
	/**
	 * mGameTypedatas holds the categories from the first query; mGamedatas holds the items of the
	 * shown category and is read directly by BlockAdapter, so replacing it must be followed by a
	 * notify, which setContentData does.
	 */
	private List<LiveType> mGamedatas, mGameTypedatas;
	private List<CartoonTypeBlock> mGameTypeBlocks;
	private String mrid,ctype;
	/**
	 * One entry per category, holding the id of that category's content layout, filled in list
	 * order by initUiData.
	 */
	private int[] indexs;
	public LiveTypeListBlock mPreBlock;
	private int currentIndex;// 当前焦点所在类型的Index
	private RecyclerView mRecyclerView;

	BlockAdapter mAdapter;
	GridLayoutManager mGridLayoutManager;
	public int mRowNum = 1;// 现在没用
	/**
	 * 之前选择的节目类型
	 */
	private String mCurrentTypeid = "-1";
	private int mDirection = 0;// 当前方向键是上是下0：上 1：下
	/**
	 * False while the focused category's grid is loading; the right-key handler keeps focus on the
	 * category until it turns true.
	 */
	private boolean bInit = false;// 标识是否已经刷新右边
	private int mCurrentCol = 0;// 当前选中的是哪一列,0为第一列
	public CartoonTypeBlock mCurrentTypeBlock;
	/**
	 * View id of the category that requested the current grid; first-column items use it as their
	 * left focus target.
	 */
	private int rightid;
	private List<ViewHolder> list = new ArrayList<ViewHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen();
		// A zero screen width means the shared screen constants are unset, so AppLoadActivity is
		// started without a back-stack entry and the application's exit is called instead of
		// building this screen.
		if (SDKConstants.SCREEN_WIDTH == 0) {
			Intent loadIntent = new Intent(this, AppLoadActivity.class);
			loadIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(loadIntent);
			MyApplication.getInstance().exit();
		} else {
			Log.e("ceshi","DBTableActivity");
			mTypeBlocks = new ArrayList<LiveTypeListBlock>();
			mrid = this.getIntent().getStringExtra("mrid");
			ctype = this.getIntent().getStringExtra("ctype");// DBT是的到电播的type，PHB是排行榜的type
			// A launch URI with an "id" query parameter overrides the extras and forces ctype to
			// "DBT".
			if (getIntent().getData() != null) {
				String tmpId = this.getIntent().getData().getQueryParameter("id");
				if (tmpId != null) {
					mrid = tmpId;
					ctype = "DBT";
				}
			}
			if (mrid == null) {
				this.finish();
			}
			currentIndex = 0;
			mGameTypedatas = new ArrayList<LiveType>();
			mGamedatas = new ArrayList<LiveType>();
			mGameTypeBlocks = new ArrayList<CartoonTypeBlock>();
			setContentView(R.layout.activity_dianbo_table);
			
			mTypeLayout = (RelativeLayout) findViewById(R.id.type_layout);
			mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
			mTypeContentLayout = (LinearLayout) findViewById(R.id.type_linearlayout);
			mTypeScrollView = (ScrollView) findViewById(R.id.type_scroll);
			mRecyclerView = (RecyclerView) DensityUtil.setView(this, R.id.recyclerView, mRecyclerView);

			mRecyclerView.setHasFixedSize(true);
			mAdapter = new BlockAdapter();
			mRecyclerView.setHasFixedSize(true);
			// Four spans here must match the division and modulo by 4 in onBindViewHolder, or
			// first-column detection and left focus break.
			mGridLayoutManager = new GridLayoutManager(this, 4);
			mRecyclerView.setLayoutManager(mGridLayoutManager);
			mRecyclerView.setItemViewCacheSize(50);
			// Grid items cannot take focus until the right key on a loaded category switches this
			// to FOCUS_AFTER_DESCENDANTS.
			mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			initUiParams();
			// isThree false loads the category list; the rightId of 0 is not used in that branch.
			queryLiveType(false, ctype, mrid, 0);
		}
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

	private void initUiParams() {
		initTopBar();
		DensityUtil.setLocalPxSize(mTypeScrollView);
		DensityUtil.setLocalPxSize(mTypeLayout);
		DensityUtil.setLocalPxMargin(mTypeLayout);

		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mContentLayout);

		DensityUtil.setLocalPxMargin(mTypeContentLayout);
	}

	/**
	 * 恢复默认状态
	 */
	private void setDefault() {
		// Resets every category to grey text with a hidden icon, called before highlighting one so
		// only one looks selected.
		if (mGameTypeBlocks != null) {
			for (CartoonTypeBlock myTypeBlock : mGameTypeBlocks) {
				myTypeBlock.mTypeName.setTextColor(Color.parseColor("#333333"));
				myTypeBlock.mIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initUiData() {
		// An empty or missing category list returns before any block is built or made visible.
		if (mGameTypedatas == null || mGameTypedatas.size() == 0) {
			return;
		}
		indexs = new int[mGameTypedatas.size()];
		for (int i = 0; i < mGameTypedatas.size(); i++) {
			CartoonTypeBlock gameRankTypeBlock = new CartoonTypeBlock(this);
			gameRankTypeBlock.mGameType = mGameTypedatas.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				// Every block but the first gets a scaled gap, e.g. rateHeight 1.5 gives 40 * 1.5
				// = 60 px.
				params.topMargin = (int) (40 * SDKConstants.rateHeight);
			}

			final CartoonTypeBlock typeBlock = gameRankTypeBlock;
			gameRankTypeBlock.position = i;
			gameRankTypeBlock.initOnFocusListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						setDefault();
						typeBlock.mIcon.setVisibility(View.VISIBLE);
						typeBlock.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
						// Refocusing the category already shown sends no new request.
						if (!mCurrentTypeid.equals(typeBlock.mGameType.getGtypeid())) {
							mCurrentTypeBlock = typeBlock;
							mCurrentTypeid = typeBlock.mGameType.getGtypeid();
							// Cleared before the request, so the right key keeps focus on the
							// category until the new grid is bound.
							bInit = false;
							if(typeBlock.mGameType.getCtype().equals("PHB")){
								// Ranking categories query with the screen's mrid plus the
								// category id; others query with the category id as mrid and
								// isThree true.
								queryVideorankinglist(typeBlock.mGameType.getCtype(), mrid, v.getId(), mCurrentTypeid);
								currentIndex = typeBlock.position;
							}else{
								queryLiveType(true, typeBlock.mGameType.getCtype(), mCurrentTypeid, v.getId());
								currentIndex = typeBlock.position;
							}
						}
					}
				}
			});
			if (i == mGameTypedatas.size() - 1) {
				// The last category points its down focus at itself, so pressing down at the
				// bottom keeps focus there.
				typeBlock.mContentLayout.setNextFocusDownId(typeBlock.mContentLayout.getId());
			}
			gameRankTypeBlock.initOnKeyListener(onKeyListener);
			gameRankTypeBlock.initData();

			mGameTypeBlocks.add(gameRankTypeBlock);
			mTypeContentLayout.addView(gameRankTypeBlock.mView, params);
			indexs[i] = gameRankTypeBlock.mContentLayout.getId();
		}
		// Puts initial focus in the category column, which fires the first category's focus
		// listener and loads its grid.
		mTypeLayout.getChildAt(0).requestFocus();
		mTypeLayout.setVisibility(View.VISIBLE);
		mTypeScrollView.setVisibility(View.VISIBLE);

	}

	/**
	 * Drops empty results and results for a category that is no longer current: if focus moves
	 * from category A to B before A answers, mCurrentTypeid is B and A's items are not shown.
	 */
	private void setContentData(int rightid, String typeid) {// 把得到的数据交给adapter显示
		if (mGamedatas == null || mGamedatas.size() == 0)
			return;

		if (!mCurrentTypeid.equals(typeid))
			return;
		try {
			// Re-setting the adapter and re-blocking descendants returns focus control to the
			// category column until the right key is pressed again.
			mRecyclerView.removeAllViews();
			this.rightid = rightid;
			mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mRecyclerView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			bInit = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The mCurrentTypeid parameter shadows the field; it captures the category id at request time.
	 */
	protected void queryVideorankinglist(String ctype, String mrid, final int rightId,final String mCurrentTypeid) {
		clearMemory();
		mTypeBlocks = new ArrayList<LiveTypeListBlock>();
		Device device = new Device(this);
		showProgressDialog();
		InfoAPIVideorankinglist infoGetalllivetype = new InfoAPIVideorankinglist(device.getDeviceid(), ctype, mrid);
		new CustomHttpResponseHandler(infoGetalllivetype, new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				dismissProgressDialog();
				// Status 0 is success; 90, 91 and 93 show fixed messages; any other status shows
				// the server's msg.
				switch (response.status) {
				case 0:
					InfoAPIVideorankinglist.InfoAPIVideorankinglistResponse result = (InfoAPIVideorankinglist.InfoAPIVideorankinglistResponse) response;
					Log.e("ceshi", "queryVideorankinglist="+result.mList.size());
						// Compares the field's current value with the id captured at request time,
						// so a late response for an earlier category is ignored.
						if (DBTableActivity.this.mCurrentTypeid.equals(mCurrentTypeid)) {
							mGamedatas = result.mList;
							setContentData(rightId, mCurrentTypeid);
						}
					break;
				case 90:
					HttpUtil.showHttpError(DBTableActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
					break;
				case 91:
					HttpUtil.showHttpError(DBTableActivity.this, 91, "服务器数据解析错误", 1);
					break;
				case 93:
					HttpUtil.showHttpError(DBTableActivity.this, 93, "服务器连接超时", 1);
					break;
				default:
					HttpUtil.showHttpError(DBTableActivity.this, response.status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(infoGetalllivetype);
	}

	/**
	 * isThree true loads one category's items, with mrid holding the category id; false loads the
	 * category list itself.
	 */
	protected void queryLiveType(final boolean isThree, String ctype, final String mrid, final int rightId) {
		clearMemory();
		mTypeBlocks = new ArrayList<LiveTypeListBlock>();
		Device device = new Device(this);
		showProgressDialog();
		InfoGetalllivetype infoGetalllivetype = new InfoGetalllivetype(device.getDeviceid(), ctype, mrid);
		new CustomHttpResponseHandler(infoGetalllivetype, new BasicResponse.APIFinishCallback() {

			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				dismissProgressDialog();
				switch (response.status) {
				case 0:
					InfoGetalllivetype.InfoGetalllivetypeResponse result = (InfoGetalllivetype.InfoGetalllivetypeResponse) response;
					if (isThree) {
						// Same stale-response check as the ranking query: the items are used only
						// if this category is still current.
						if (mCurrentTypeid.equals(mrid)) {
							mGamedatas = result.mList;
							setContentData(rightId, mrid);
						}
					} else {
						// Building the category blocks happens only once the list arrives, so no
						// category exists before this response.
						mGameTypedatas = result.mList;
						initUiData();
					}
					break;
				case 90:
					HttpUtil.showHttpError(DBTableActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
					break;
				case 91:
					HttpUtil.showHttpError(DBTableActivity.this, 91, "服务器数据解析错误", 1);
					break;
				case 93:
					HttpUtil.showHttpError(DBTableActivity.this, 93, "服务器连接超时", 1);
					break;
				default:
					HttpUtil.showHttpError(DBTableActivity.this, response.status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(infoGetalllivetype);
	}

	@Override
	public void onClick(View v) {// 设置点击进入
		// Content description is split on ";", e.g. "12;DBT;3;88" gives mrid "12", ctype "DBT" and
		// roomid "88"; with three fields no roomid is passed.
		String[] str = (v.getContentDescription() + "").split(";");// mrid;ctype;index[;roomid]
		Log.d("TEA", str[0]+";"+str[1]);
		try {
			Intent intent = setDBDIntent();
			Bundle bundle = new Bundle();
			// CLEAR_TOP reuses an existing detail screen in the task instead of stacking another
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("mrid", str[0]);
			bundle.putString("ctype", str[1]);
			if (str.length == 4) {
				Log.d("TEA", str[3]);
				bundle.putString("roomid", str[3]);
			}
			intent.putExtras(bundle);
			Thread.sleep(200);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the target of onClick; onClick adds the extras and flags, so overriding this changes
	 * only the destination.
	 */
	protected Intent setDBDIntent() {
		return new Intent(this, DBDetailActivity.class);
	}

	// 列表项焦点改变监听事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			try {
				// 获取description中的index
				int i = Integer.parseInt((v.getContentDescription() + "").split(";")[2]);
				int count = mGamedatas.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// 22是右键
			if (22 == keyCode) {
				if (mGamedatas == null || mGamedatas.size() == 0) {
					view.setNextFocusRightId(view.getId());
					return false;
				}
				if (!bInit) {
					view.setNextFocusRightId(view.getId());
				} else {
					// Once loaded, the override is cleared, the grid may take focus and the
					// category column is blocked, so right moves into the grid.
					view.setNextFocusRightId(View.NO_ID);
					mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					mTypeContentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					// Expects the category view's content description to hold its index in
					// mGameTypeBlocks.
					CartoonTypeBlock block = mGameTypeBlocks.get(Integer.parseInt(view.getContentDescription() + ""));
					if (block != null) {
						// Keeps the left category's text highlighted with its icon hidden, marking
						// which category the grid belongs to.
						setDefault();
						block.mTypeName.setTextColor(Color.parseColor("#f0f0f0"));
					}
				}
			}
			// Returning false lets the system run its normal focus move after these settings.
			return false;
		}
	};

	/**
	 * Reads mGamedatas on every call, so its count and items follow whatever list was last
	 * assigned.
	 */
	class BlockAdapter extends RecyclerView.Adapter<ViewHolder> {

		@Override
		public int getItemCount() {
			return mGamedatas.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			final LiveType gameRank = mGamedatas.get(position);
			// For example position 9 gives row 2 and column 1.
			final int moduleRow = position / 4;// 表示行
			final int moduleCol = position % 4;// 表示列4就是4列数
			holder.mCol = moduleCol;
			if (moduleCol == 0) {
				// Pressing left in the first column returns focus to the category that loaded this
				// grid.
				holder.myGameBlock.mContentLayout.setNextFocusLeftId(rightid);
			} else {
				holder.myGameBlock.mContentLayout.setNextFocusLeftId(View.NO_ID);
			}
			holder.myGameBlock.mGame = gameRank;
			holder.myGameBlock.position = position;
			holder.myGameBlock.mContentLayout.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (21 == keyCode) {// 左键
						// Re-allows focus in the category column so the left move out of the first
						// column can land there.
						mTypeContentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					} else if (20 == keyCode) {// 下键
						mDirection = 1;
					} else if (19 == keyCode) {// 上键
						mDirection = 0;
					}
					return false;
				}
			});
			holder.myGameBlock.mContentLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						// Records the column of the focused item and marks its text selected while
						// focused.
						mCurrentCol = moduleCol;
						holder.myGameBlock.mAppText.setSelected(true);
					} else {
						holder.myGameBlock.mAppText.setSelected(false);
					}
				}
			});
			holder.myGameBlock.initOnClickLinster(DBTableActivity.this);
			holder.myGameBlock.initData();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// viewType is always 0 because getItemViewType is not overridden.
			LiveTypeListBlock myGameBlock = new LiveTypeListBlock(DBTableActivity.this, viewType);
			return new ViewHolder(myGameBlock.mView, myGameBlock);
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		LiveTypeListBlock myGameBlock;
		/**
		 * 每个holder显示在第几列 从第0列开始
		 */
		public int mCol;

		public ViewHolder(View v, LiveTypeListBlock myGameBlock) {
			super(v);
			this.myGameBlock = myGameBlock;
		}
	}

	public void clearMemory() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemory();
	}
}
