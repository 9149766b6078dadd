/*
 * Lays out LiveRoom entries as a horizontally scrolling grid of AppLiveRoomListBlock tiles, two
 * rows high and filled column by column, as soon as the view is created. Every tile runs a text
 * marquee while focused, and tiles in the first and last columns also scroll the view to its ends.
 * A click sends rooms whose ctype is "DB" to the activity from setDBIntent. Other rooms go to the
 * activity from setLRDIntent, which receives the ctype given through setParam rather than the
 * room's own.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.DBActivity;
import com.norveren.tv.room.activity.LiveRoomDetailActivity;
import com.norveren.tv.room.view.AppLiveRoomListBlock;
import com.norveren.tv.room.view.MainBlock;

import java.util.List;

public class ListLiveRoomFragmentItem extends BaseFragment implements MainBlock.ScrollMoveLinstener {
	
	/**
	 * View对象
	 */
	private View contextView;

	/**
	 * 父版块
	 */
	protected BaseActivity mActivity;

	/**
	 * position
	 */
	public int position;

	/**
	 * 页面数据
	 */
	public List<LiveRoom> datas = null;

	/**
	 * 是否已点击跳转到其他界面
	 */
	public boolean btnReturn =  false;

	/**
	 * 布局 
	 */
	public GridLayout mGridLayout = null;

	/**
	 * 滚动View
	 */
	private HorizontalScrollView mScroll = null;

	/**
	 * 占位Layout
	 */
	private FrameLayout mLabelLayout = null;

	/**
	 * 传给详情页的ctype
	 */
	private String ctype;

	/**
	 * 清除显存
	 */
	public void clearMemory() {
		if (mGridLayout != null) {
			for (int i = 0; i < mGridLayout.getColumnCount(); i++) {
				mGridLayout.getChildAt(i);
			}
			mGridLayout.removeAllViews();
		}
		mGridLayout = null;
		System.gc();
	}


	/**
	 * Feeds the ctype extra for non-"DB" rooms. If this is never called, that extra is null.
	 */
	public void setParam(String type){
		this.ctype = type;
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * fragment依附的activity
	 *
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or the cast throws.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.activity_fragment_live_room_list, container, false);
		mScroll = (HorizontalScrollView) DensityUtil.setView(contextView, R.id.scroll, mScroll);
		mLabelLayout = (FrameLayout)contextView.findViewById(R.id.label_framelayout);

		// Builds the tiles immediately, so datas must already be assigned.
		initData();
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		btnReturn = false;
	}

	public void initData(){
		if(datas == null || datas.size() == 0){
			return;
		}
		//初始化Label高度
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView browsing = new TextView(mActivity);
		//去除文字默认的相距顶部的距离
		browsing.setIncludeFontPadding(false);
		//设置字体颜色
		browsing.setTextColor(getResources().getColor(R.color.text_white_f0f0f0));
		browsing.setText("占位");
		browsing.setVisibility(View.INVISIBLE);
		DensityUtil.setTextSize(browsing, 24);
		mLabelLayout.addView(browsing, params);
		// 获取总行列数
		mGridLayout = (GridLayout) DensityUtil.setView(contextView, R.id.gridlayout, mGridLayout);
		final int total_row = 2;
		final int total_col = SDKHelper.getRows(datas.size(), total_row);
		for (int i = 0; i < datas.size(); i++) {
			final LiveRoom game = datas.get(i);
			final AppLiveRoomListBlock myGameBlock = new AppLiveRoomListBlock(mActivity);

			//设置视频type
			if(game.getCtype().equals("DB")){
				myGameBlock.type = 1;
			}


			myGameBlock.mLiveRoom = game;
			myGameBlock.position = i;
			myGameBlock.mParentActivity = mActivity;
			// Example of the column-by-column placement: index 3 goes to row 3 % 2 = 1, column 3 /
			// 2 = 1.
			final int moduleCol = i / total_row;
			GridLayout.Spec rowSpec = GridLayout.spec(i % total_row, 1);
			GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
			GridLayout.LayoutParams params2 = new GridLayout.LayoutParams(rowSpec, columnSpec);
			if (total_col - 1 == moduleCol) {
				// Right margin for last-column tiles only, scaled by SDKConstants.rateWidth.
				params2.rightMargin = (int) (100 * SDKConstants.rateWidth);
			}
			// Unlike the scroll handling, which only applies to the edge columns, the marquee
			// listener is installed on every tile.
			myGameBlock.initOnFocusListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						myGameBlock.setTextMarquee();
						if (moduleCol == 0) {
							mScroll.smoothScrollTo(0, 0);
						}
						if (moduleCol == total_col - 1) {
							// Scrolls to the full width of the scroll view's content to reach the
							// right end.
							mScroll.smoothScrollTo(mScroll.getChildAt(0).getWidth(), 0);
						}
					}else{
						myGameBlock.setTextNoMarquee();
					}
				}
			});
			myGameBlock.initOnClickLinster(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						btnReturn = true;
						Log.e("ceshi","ctype="+game.getCtype());
						Intent intent = new Intent();
						// Both branches replace the empty Intent created above.
						if(game.getCtype().equals("DB")){
							intent = setDBIntent();
							Bundle bundle = new Bundle();
							// "DB" rooms carry the room id under both mrid and roomid, together
							// with the room's own ctype.
							bundle.putString("mrid", game.getRoomid());
							bundle.putString("roomid", game.getRoomid());
							bundle.putString("ctype", game.getCtype());
							intent.putExtras(bundle);
						}else{
							intent = setLRDIntent();
							Bundle bundle = new Bundle();
							bundle.putString("mrid", game.getRoomid());
							// Non-"DB" rooms take the fragment-wide ctype from setParam.
							bundle.putString("ctype", ctype);
							intent.putExtras(bundle);
						}
						// Waits 200 ms before the activity is started.
						Thread.sleep(200);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					} catch (Exception ex) {
						// Any exception in building the intent or starting the activity is printed
						// and dropped, so the click then opens nothing.
						ex.printStackTrace();
					}
				}
			});
			myGameBlock.initData();
			mGridLayout.addView(myGameBlock.mView, params2);
		}

		// Only the fragment whose position is 1 focuses its first tile, and only when tiles exist.
		if(position == 1&&mGridLayout.getChildCount()>0)
		{  mGridLayout.getChildAt(0).requestFocus();

		}
	}

	/**
	 * Protected, so a subclass can override it to change where "DB" rooms open.
	 */
	protected Intent setDBIntent(){
		return new Intent(mActivity, DBActivity.class);
	}

	/**
	 * Protected, so a subclass can override it to change the target for all other rooms.
	 */
	protected Intent setLRDIntent(){
		return new Intent(mActivity, LiveRoomDetailActivity.class);
	}


	@Override
	public void moveRight(int x) {
	}

	@Override
	public void moveLeft(int x) {
	}

	@Override
	protected void lazyLoad() {
		if (!isVisible) {
			return;
		}
	}

	private int lastLinear;
	public int getLastLinear() {
		return lastLinear;
	}
}
