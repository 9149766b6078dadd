/*
 * Popup that lets the user pick a LiveRoom from a list split into pages of 35, with a column of
 * focusable page tabs and a grid of blocks for the selected page. Focusing a tab rebuilds the grid
 * through iniGridlayout, but only when the tab differs from the one recorded in mCurrentTypeid. At
 * construction, the tab whose range holds now requests focus. Clicking a block starts
 * CartoonActivity for a result, passing the room and the ids of all later rooms, and saves the
 * chosen index in TeaSDK.localDB. D-pad links send Right from a tab to the first block and Left
 * from the first column back to the tab.
 */
package com.norveren.tv.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;

import java.util.List;

class DialogSelection extends PopupWindow {

	private GridLayout mSelectionGridLayout;
	private LinearLayout mTypeContentLayout;
	private LinearLayout mContentLayout;
	private ScrollView mCatScroll,mGridLayoutScroll;
	private TextView mAppText;
	/**
	 * Index of the page whose grid is shown; it is -1 until a tab first gains focus, so the first
	 * focus always builds a grid.
	 */
	private int mCurrentTypeid;
	/**
	 * True until the grid has moved focus to the current entry once; after that, page switches
	 * leave focus on the tab.
	 */
	private boolean first;
	
	@SuppressWarnings("deprecation")
	public DialogSelection(final Activity context,final List<LiveRoom> array,final String cid,int mColNum,int now) {
		super(context);
		
		View mView = LayoutInflater.from(context).inflate(R.layout.dialog_selection, null);
		mContentLayout = (LinearLayout) DensityUtil.setView(mView,R.id.contentlayout,
				mContentLayout);
		mSelectionGridLayout = (GridLayout) DensityUtil.setView(mView,R.id.gridlayout,
				mSelectionGridLayout);
		mTypeContentLayout=(LinearLayout) DensityUtil.setView(mView, R.id.type_linearlayout, mTypeContentLayout);
		mCurrentTypeid=-1;
		first=true;
		mCatScroll=(ScrollView) DensityUtil.setView(mView, R.id.cat_scroll, mCatScroll);
		mGridLayoutScroll=(ScrollView) DensityUtil.setView(mView, R.id.scroll, mGridLayoutScroll);
		// one page tab per 35 entries
		final int num=35;
		// Ceiling division: 80 entries give 80/35 = 2, plus 1 for the remainder, so there are 3
		// tabs labelled 1-35, 36-70 and 71-80.
		int page=array.size()/num;
		if(array.size()%num!=0)page++;
		for(int i=0;i<page;i++){
			mAppText=new TextView(context);
			mAppText.setFocusable(true);
			mAppText.setClickable(true);
			ViewGroup.LayoutParams mAppTextLayoutParams = new ViewGroup.LayoutParams(
					(int) (190 * SDKConstants.rateWidth),
					(int) (100 * SDKConstants.rateHeight));
            mAppText.setLayoutParams(mAppTextLayoutParams);
            mAppText.setGravity(Gravity.CENTER);
            mAppText.setBackgroundResource(R.drawable.xbox_qianhui_block_selector);
            mAppText.setTextColor(Color.parseColor("#f0f0f0"));
            DensityUtil.setTextSize(mAppText, SDKConstants.TEXT_SIZE_36);
            // start is 1-based and end is inclusive, and end is clamped to the list size for the
            // last page.
            final int start=i*num+1;
            int end=(i+1)*num;
            if(end>array.size())end=array.size();
            final int   index=i;
            final int   end1=end;
            // A generated id lets the grid blocks name this tab as their Left focus target.
            mAppText.setId(SDKHelper.generateViewId());
            mAppText.setText(start+"-"+end1);
            mAppText.setOnFocusChangeListener(new  View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.d("TEA","onFocusChange");
					// Rebuilding only when the focused tab differs from mCurrentTypeid avoids
					// recreating the grid when focus returns to the same tab.
					if(hasFocus&&mCurrentTypeid!=index){
						iniGridlayout(context, array,cid,mColNum,start,end1,v.getId(),now);
						mCurrentTypeid=index;
					}
				}
			});
            mAppText.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.d("TEA","onKey");
					// Right on a tab aims focus at the first child of the grid, the first entry of
					// the shown page; with no entries it aims back at the tab so focus stays put.
					// Returning false lets the normal key handling make the move.
					if( KeyEvent.KEYCODE_DPAD_RIGHT == keyCode ){
						if(array==null||array.size()==0){
							v.setNextFocusRightId(v.getId());
						}else{
							View view=mSelectionGridLayout.getChildAt(0);
							if(view!=null){
								Log.d("TEA","onKey right");
								v.setNextFocusRightId(view.getId());
							}
						}
					}
					return false;
				}
			});
            mTypeContentLayout.addView(mAppText);
            // now is a 1-based position; the tab whose range holds it takes focus, and its focus
            // listener then builds that page's grid.
            if(now>=start&&now<=end1){
            	mAppText.requestFocus();
            }
		}
		// With an empty list, no content view, size or focusability is set on the popup.
		if(array==null||array.size()==0){
			return;
		}
		setContentView(mView);
		setFocusable(true);
		// The popup is 1920 by 850 design units, scaled to the screen ratios.
		setWidth((int) (1920 * SDKConstants.rateWidth));
		setHeight((int) (850 * SDKConstants.rateHeight));
		setBackgroundDrawable(new ColorDrawable(0));
		
	}

	public void initClick(View.OnClickListener onClickListener) {
	
	}
	

	
	@SuppressWarnings("deprecation")
	private void iniGridlayout(final Activity context,final List<LiveRoom> array,final String cid,int mColNum,int start,int end,int rightid,int now) {
		// Replaces the grid with blocks for entries start..end (1-based, inclusive), laid out row
		// by row with mColNum columns.
		mSelectionGridLayout.removeAllViews();
		// Row count is computed from the entry count end-start+1 for the grid's column count.
		int totalRow=SDKHelper.getRows(end-start+1, mColNum);
		// focusIndex ends as the child index of entry now; for example, with start 36 and now 40,
		// entries 36 to 39 each add one, giving 4, the fifth child.
		int focusIndex=-1;
		if(now>=start&&start<=end){
			focusIndex=0;
		}
		for (int i = start-1; i < end; i++) {
			final LiveRoom	room = array.get(i);

			CartoonBlock myGameBlock = new CartoonBlock(context);
			myGameBlock.mBlockType=CartoonBlock.BLOCK_TYPE_ALLLIST;
			myGameBlock.mGame = room;
			final int index=i;
			// Row and column inside the page: for example, with start 36 and mColNum 5, i = 42
			// gives offset 7, which is row 1, column 2.
			int module_v=(i-(start-1))/mColNum;
			int module_h=(i-(start-1))%mColNum;		
			// In the edge wiring, the first column's Left points at the tab, the first row's Up
			// points at itself and the last row's Down points at itself, so Up and Down stop at
			// the grid edges.
			if(module_v==0&&module_h==0){
				myGameBlock.mAppText.setNextFocusLeftId(rightid);
				myGameBlock.mAppText.setNextFocusUpId(myGameBlock.mAppText.getId());
			}
			if(module_v==0&&module_h!=0){
				myGameBlock.mAppText.setNextFocusUpId(myGameBlock.mAppText.getId());
			}
			if(module_v!=0&&module_h==0){
				myGameBlock.mAppText.setNextFocusLeftId(rightid);
			}
			if(totalRow-1==module_v){
				myGameBlock.mAppText.setNextFocusDownId(myGameBlock.mAppText.getId());
			}
			myGameBlock.initOnClickLinster(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						Intent intent = new Intent(context,CartoonActivity.class);	
						Bundle bundle = new Bundle();
						bundle.putString("romid", cid);
						bundle.putString("videoid", room.getRoomid());
						bundle.putString("videourl", room.getUrl());
						// ids of the following entries, ";"-separated
						String videoarr="";
						// index is 0-based in the full list, so the ids passed on can span later
						// pages as well as this one.
						for(int i=index+1;i<array.size();i++){
							videoarr+=array.get(i).getRoomid()+";";
						}
						bundle.putString("videoarr", videoarr);
						intent.putExtras(bundle);
						// Request code 0, so the calling activity receives CartoonActivity's
						// result.
						context.startActivityForResult(intent, 0);
						// Stores the category id with the chosen 0-based index after the launch
						// call.
						TeaSDK.localDB.saveVideo(new Video(cid, index));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			myGameBlock.initData();
			// Each block fills exactly one cell at its computed row and column.
			GridLayout.Spec rowSpec =GridLayout.spec(module_v, 1);  
			GridLayout.Spec columnSpec = GridLayout.spec(module_h, 1);  
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, columnSpec);  
			mSelectionGridLayout.addView(myGameBlock.mView,lp);
			if(i+1<now&&now>=start&&start<=end){
				focusIndex++;
			}
		}
		// Focus moves into the grid only on the first build and only when now is not the page's
		// first entry (focusIndex > 0); otherwise it stays on the tab.
		if(first&&focusIndex>0){
			if(mSelectionGridLayout.getChildAt(focusIndex)!=null){
				mSelectionGridLayout.getChildAt(focusIndex).requestFocus();
				first=false;
			}
		}
	}
	

}
