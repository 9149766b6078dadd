/*
 * Shows live channel categories as a horizontally scrolling grid of AppListBlock tiles in live
 * mode, two rows high and filled column by column. A click opens the activity from setLRDIntent,
 * passing the category's bid, name and ctype. initData takes a return flag and a row. When
 * returning, it focuses a last-column tile after the next layout pass. Otherwise it focuses the
 * tile at the given index. Each time a first- or last-column tile gains focus, its row is stored
 * in lastLinear so a caller can read it and pass it back. The grid is torn down in onStop unless a
 * tile click caused the stop.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.LiveRoomListActivity;
import com.norveren.tv.room.view.AppListBlock;
import com.norveren.tv.room.view.MainBlock;

import java.util.List;

/**
 * 直播Channel类目
 */
public class LiveRoomTypeFragmentItem extends BaseFragment implements MainBlock.ScrollMoveLinstener {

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
	public List<BlockIconCms> datas = null;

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


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// If a tile click led to the stop, the grid is kept so it is still there on return. Any
		// other stop clears the grid before the base class runs.
		if(!btnReturn) {
			clearMemory();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.activity_fragment_list, container, false);
		mScroll = (HorizontalScrollView) DensityUtil.setView(contextView, R.id.scroll, mScroll);
		mLabelLayout = (FrameLayout)contextView.findViewById(R.id.label_framelayout);
		// Only position 1 builds its grid while creating the view, and it focuses child 0. Other
		// positions stay empty until initData is called explicitly.
		if(position == 1){
			initData(false,0);
		}
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		btnReturn = false;
	}

	public void initData(final boolean isComeBack, final int curLinear){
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
			final BlockIconCms game = datas.get(i);
			final AppListBlock myGameBlock = new AppListBlock(mActivity);
			myGameBlock.mBlockType = AppListBlock.BLOCK_TYPE_ALLLIST;
			myGameBlock.mGame = game;
			// This later assignment overrides the one above, so the block ends up as
			// BLOCK_TYPE_LIVE.
			myGameBlock.mBlockType = AppListBlock.BLOCK_TYPE_LIVE;
			myGameBlock.position = i;
			myGameBlock.mParentActivity = mActivity;

			final int moduleCol = i / total_row;
			// Kept final so the focus listener can store it as lastLinear.
			final int moduleRow =  i % total_row;
			GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
			GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
			GridLayout.LayoutParams params2 = new GridLayout.LayoutParams(rowSpec, columnSpec);
			if (total_col - 1 == moduleCol) {
				// Right margin for last-column tiles only, scaled by SDKConstants.rateWidth.
				params2.rightMargin = (int) (100 * SDKConstants.rateWidth);
			}
			if (moduleCol == 0 || moduleCol == total_col - 1) {
				myGameBlock.initOnFocusListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (moduleCol == 0) {
								mScroll.smoothScrollTo(0, 0);
							}
							if (moduleCol == total_col - 1) {
								mScroll.smoothScrollTo(mScroll.getChildAt(0).getWidth(), 0);
							}
							// Records row 0 or 1, and only when a first- or last-column tile gains
							// focus.
							lastLinear = moduleRow;
						}
						// Forwarded on both focus gain and focus loss, after the scroll and the
						// row bookkeeping.
						myGameBlock.onFocus(hasFocus);
					}
				});
			}
			myGameBlock.initOnClickLinster(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						btnReturn = true;
						Intent intent = setLRDIntent();
						Bundle bundle = new Bundle();
						// The category's bid goes out as mrid and its name as label, along with
						// its ctype.
						bundle.putString("mrid", game.getBid());
						bundle.putString("label", game.getName());
						bundle.putString("ctype", game.getCtype());
						intent.putExtras(bundle);
						Thread.sleep(200);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			myGameBlock.initData();
			mGridLayout.addView(myGameBlock.mView, params2);
		}

		// Focus is deferred to a pre-draw listener so the freshly added tiles are laid out first.
		// The listener removes itself, so it fires once, and returning false cancels that drawing
		// pass.
		if(isComeBack){
			final ViewTreeObserver vto = mGridLayout.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					vto.removeOnPreDrawListener(this);
					// With six items, curLinear 0 focuses child 4 (row 0, column 2) and curLinear
					// 1 focuses child 5 (row 1, column 2). The size checks require at least three
					// or two items, respectively.
					if(curLinear == 0&&datas.size()-2>0){
						mGridLayout.getChildAt(datas.size()-2).requestFocus();
					}else if(curLinear == 1&&datas.size()-1>0){
						mGridLayout.getChildAt(datas.size()-1).requestFocus();
					}
					return false;
				}
			});
		}else{
			// Otherwise curLinear is used directly as a child index. With two or more items,
			// curLinear 1 focuses child 1 (row 1, column 0). An index beyond the last item falls
			// back to child 0.
			if(curLinear > datas.size()-1){
				mGridLayout.getChildAt(0).requestFocus();
			}else{
				mGridLayout.getChildAt(curLinear).requestFocus();
			}
		}
		Log.e("ceshi","mGridLayout="+mGridLayout.getChildCount());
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

	/**
	 * Protected, so a subclass can override it to change the screen a category opens.
	 */
	protected Intent setLRDIntent(){
		return new Intent(mActivity, LiveRoomListActivity.class);
	}

	/**
	 * 记录上次选中的位置
	 */
	private int lastLinear;
	/**
	 * Returns 0 until a first- or last-column tile has gained focus.
	 */
	public int getLastLinear(){
		return lastLinear;
	}
}
