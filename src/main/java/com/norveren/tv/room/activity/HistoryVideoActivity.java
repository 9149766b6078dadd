/*
 * Builds a TV history screen that reads watched videos from the SDK's local database in two
 * groups, this week and earlier, and lays each group out as a grid of HistoryListBlock views.
 * onCreate binds the title, grid and empty-message views through DensityUtil and sizes their text,
 * then initTopBar trims the top bar and initData fills the grids. The views must be bound before
 * initData runs, because it writes to all of them. When both queries come back as empty lists, an
 * empty-history message is shown instead of items.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridLayout.LayoutParams;
import android.widget.GridLayout.Spec;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.HistoryVideo;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.view.HistoryListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoActivity extends BaseActivity {

	private GridLayout mGridLayout,mGridLayoutTwo;
	

	private List<HistoryVideo> mWeekList;
	private List<HistoryVideo> mMonthList;
	
	
	private TextView mTitleOne,mTitleTwo,mTitleThree;
	private TextView mNullText;
	public int mRowNum = 3;
	
	
	private RelativeLayout mContentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_video);
		mWeekList = new ArrayList<HistoryVideo>();
		mMonthList = new ArrayList<HistoryVideo>();
		
		// Every view is bound here, before initTopBar and initData dereference them.
		mContentLayout = (RelativeLayout) DensityUtil.setView(this, R.id.content_layout,mContentLayout);
		mTitleOne = (TextView) DensityUtil.setView(this, R.id.title,mTitleOne);
		mTitleTwo = (TextView) DensityUtil.setView(this, R.id.title_two,mTitleTwo);
		mTitleThree = (TextView) DensityUtil.setView(this, R.id.title_three,mTitleThree);
		mGridLayoutTwo = (GridLayout) DensityUtil.setView(this, R.id.gridlayouttwo,mGridLayoutTwo);
		mNullText = (TextView) DensityUtil.setView(this, R.id.null_text,mNullText);
		DensityUtil.setTextSize(mTitleOne, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mTitleTwo, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTitleThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mNullText, SDKConstants.TEXT_SIZE_48);
		mGridLayout = (GridLayout) DensityUtil.setView(this, R.id.gridlayout,mGridLayout);
	
		
		
		initTopBar();
		initData();
	}

	/**
	 * Fills each grid column by column with three rows: item i goes to row i % 3 and column i / 3.
	 * For example, the fifth item (i = 4) sits in row 1 of column 1, and seven items take three
	 * columns.
	 */
	private void initData(){
		mTitleOne.setText("观看记录");
		//数据准备
		mWeekList = TeaSDK.localDB.getHistoryVideoByWeek();
		int totalRow = 0;
		if(null!=mWeekList&&mWeekList.size()>0){
			mTitleTwo.setText("本周");
			totalRow = 3;
			for (int i = 0 ; i < mWeekList.size() ; i++) {
				HistoryVideo m = mWeekList.get(i);
				int gridColumnNum = i/totalRow;
				int gridRowNum = i%totalRow;
				HistoryListBlock block = new HistoryListBlock(this);
				block.historyVideo = m;
				block.initData();
				Spec rowSpec = GridLayout.spec(gridRowNum, 1);
				Spec columnSpec = GridLayout.spec(gridColumnNum, 1);
				LayoutParams param = new LayoutParams(rowSpec, columnSpec);
				mGridLayout.addView(block.mView, param);
			}
			// Initial focus goes to the first week item, and only when the week list has entries,
			// so a screen with only earlier items gets no focus request here.
			mGridLayout.getChildAt(0).requestFocus();
		}
		//数据准备
		mMonthList = TeaSDK.localDB.getHistoryVideoByMonth();
		if(null!=mMonthList&&mMonthList.size()>0){
			mTitleThree.setText("更早");
			totalRow = 3;
			for (int i = 0 ; i < mMonthList.size() ; i++) {
				HistoryVideo m = mMonthList.get(i);
				int gridColumnNum = i/totalRow;
				int gridRowNum = i%totalRow;
				HistoryListBlock block = new HistoryListBlock(this);
				block.historyVideo = m;
				block.initData();
				Spec rowSpec = GridLayout.spec(gridRowNum, 1);
				Spec columnSpec = GridLayout.spec(gridColumnNum, 1);
				LayoutParams param = new LayoutParams(rowSpec, columnSpec);
				mGridLayoutTwo.addView(block.mView, param);
			}
		}

		// The empty message is set only when both queries return non-null lists of size zero; a
		// null result from either query leaves it unset.
		if(null!=mWeekList&&mWeekList.size()==0
				&&null!=mMonthList&&mMonthList.size()==0){
			DensityUtil.setTextSize(mTitleTwo, SDKConstants.TEXT_SIZE_36);
			mNullText.setText("目前没有观看记录");
		}

	}
	/**
	 * Hides the top bar's phone layout, both section layouts and the title, applies DensityUtil's
	 * margin, then makes the bar itself visible.
	 */
	private void initTopBar(){
		TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		topBar.mOneLayout.setVisibility(View.INVISIBLE);
		topBar.mTwoLayout.setVisibility(View.INVISIBLE);
		topBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}
}
