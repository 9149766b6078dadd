/*
 * Lists installed non-system games that the local game database knows about as a three-column grid
 * of blocks, and each block opens the system uninstall prompt when clicked. onAttach captures the
 * host activity and the left-menu entry id, onCreate loads the game list, and onCreateView lays
 * that list out, so the list must exist before the view is built. The fragment registers for
 * app-change callbacks and, when a package is removed, rebuilds both the list and the grid from
 * scratch on the UI thread. When no game qualifies, an empty layout is shown in place of the
 * scroll view.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.BaseActivity;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.view.GameUninstallBlock;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GameUninstallFragment extends Fragment implements View.OnClickListener, BaseActivity.AppChangeLister{
	private RelativeLayout mContentLayout;
	private ScrollView mScroll;
	private RelativeLayout mEmptyLayout;
	public GridLayout mGridLayout;
	/**
	 * Columns per grid row; block index i goes to row i / mColNum and column i % mColNum.
	 */
	public int mColNum = 3;
	private List<BlockIconCms> mGamedatas;
	/**
	 * Id of the left-menu entry for this page; the grid and every first-column block send left
	 * focus there.
	 */
	private int mLeftFocusId;
	private UserCenterActivity mActivity;
	public PackageManager pm = null;
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a UserCenterActivity; any other host throws
		// ClassCastException here.
		mActivity = (UserCenterActivity)activity;
		mLeftFocusId = mActivity.mLeftMenu.mGameUninstallLayout.getId();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pm must be set before initGameDatas runs, because the package scan reads installed
		// packages through it.
		pm = getActivity().getPackageManager();
		mActivity.registerAppChangeListener(this);
		initGameDatas();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Starts from a new list on every call, so repeated calls never duplicate entries; a game is
	 * kept only if it lacks FLAG_SYSTEM and the local database returns a record for its package.
	 */
	private void initGameDatas(){
		mGamedatas = new ArrayList<BlockIconCms>(); 
		List<PackageInfo> packages = pm.getInstalledPackages(0);  
		for(PackageInfo pk:packages){
			// 只获取安装的非系统应用
			if((pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){    
		        BlockIconCms blockIconCms = TeaSDK.localDB.getLocalGame(pk.packageName);
		        if(blockIconCms != null) {
		        	blockIconCms.setAppIcon(pk.applicationInfo.loadIcon(pm));
					String dir = pk.applicationInfo.publicSourceDir;
					// The displayed size is the byte length of the package's public source file,
					// converted to megabytes by parseApkSize.
					Integer size =  Integer.valueOf((int) new File(dir).length());
					BigDecimal appSize = parseApkSize(size);
					blockIconCms.setSize(appSize + "M");
					mGamedatas.add(blockIconCms);
		        }
			}   
		}
	}
	
	/**
	 * 计算得到的apksize 按1兆计算，在小数点后保留两位
	 * @param size
	 * @return
	 */
	private BigDecimal parseApkSize(int size) {
		// Example: 3,000,000 bytes / 1,048,576 = 2.861..., which ROUND_DOWN truncates to 2.86 and
		// shows as "2.86M"; the value never rounds up.
		BigDecimal bd = new BigDecimal(size / (1024.0 * 1024));
		BigDecimal bdappSize = bd.setScale(2, BigDecimal.ROUND_DOWN);
		return bdappSize;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.fragment_gameuninstall,null);
		mContentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
		mScroll = (ScrollView)view.findViewById(R.id.content_scroll);
		mGridLayout = (GridLayout)view.findViewById(R.id.gridlayout);
		mGridLayout.setNextFocusLeftId(mLeftFocusId);
		
		mEmptyLayout = (RelativeLayout)view.findViewById(R.id.empty_layout);
		initData();
		return view;
	}

	private void initData() {
		initUiParams();
		initUiData();
	}

	private void initUiParams() {
		DensityUtil.setLocalPxMargin(mScroll);
		DensityUtil.setLocalPxSize(mScroll);
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setLocalPxSize(mContentLayout);
	}

	private void initUiData() {
		// An empty list builds no blocks and only swaps the scroll view for the empty layout.
		if(mGamedatas.size() != 0) {
			mEmptyLayout.setVisibility(View.INVISIBLE);
			mScroll.setVisibility(View.VISIBLE);
			int totalRow = SDKHelper.getRows(mGamedatas.size(),mColNum);
			for(int i = 0; i <mGamedatas.size(); i ++) {
				// With three columns, index 4 lands at row 1, column 1 and index 5 at row 1,
				// column 2.
				int moduleRow = i/mColNum;
				int moduleCol = i%mColNum;
				GameUninstallBlock gameUninstallBlock = new GameUninstallBlock(mActivity);
				gameUninstallBlock.blockIconCms = mGamedatas.get(i);
				// Edge blocks point focus at themselves or the menu: pressing up on the top row or
				// down on the last row stays on the same block, and pressing left in the first
				// column goes to the left menu.
				if(moduleRow == 0 && moduleCol == 0){
					gameUninstallBlock.setNextFocusLeftId(mLeftFocusId);
					gameUninstallBlock.setNextFocusUpId(gameUninstallBlock.getId());
				}
				if(moduleRow == 0 && moduleCol != 0) {
					gameUninstallBlock.setNextFocusUpId(gameUninstallBlock.getId());
				}
				if(moduleRow != 0 && moduleCol == 0) {
					gameUninstallBlock.setNextFocusLeftId(mLeftFocusId);
				}
				if(totalRow -1 == moduleRow) {
					gameUninstallBlock.setNextFocusDownId(gameUninstallBlock.getId());
				}
				
				gameUninstallBlock.initData();
				gameUninstallBlock.initOnClickLinster(GameUninstallFragment.this);
				
				GridLayout.Spec rowSpec1 = GridLayout.spec(moduleRow, 1);
				GridLayout.Spec columnSpec1 = GridLayout.spec(moduleCol, 1);
				GridLayout.LayoutParams params  = new GridLayout.LayoutParams(rowSpec1,columnSpec1);
				mGridLayout.addView(gameUninstallBlock,params);
			}
			
			// The first block takes focus only when the grid is focusable; onAppChanged sets this
			// before rebuilding so the refreshed grid regains focus.
			if(mGridLayout.isFocusable()) {
				mGridLayout.getChildAt(0).requestFocus();
			}
		}else {
			mScroll.setVisibility(View.INVISIBLE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	protected boolean checkLocalGame() {
		return false;
	}

	@Override
	public void onAppChanged(String action,String packagename) {
		if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGridLayout.setFocusable(true);
					// Focus moves to the left-menu entry before the blocks are removed, so it does
					// not stay on a view that is being discarded.
					mActivity.mLeftMenu.mGameUninstallLayout.requestFocus();
					mGridLayout.removeAllViews();
					initGameDatas();
					initUiData();
					if(mGridLayout.getChildCount() > 0) {
						mActivity.mLeftMenu.mGameUninStallIcon.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View arg0) {
		GameUninstallBlock gameUninstallBlock = (GameUninstallBlock)arg0;
		if(gameUninstallBlock != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			// The package: URI names the block's game, so ACTION_DELETE opens the uninstall prompt
			// for it; the grid refreshes later when onAppChanged reports the removal.
			intent.setData(Uri.parse("package:" + gameUninstallBlock.blockIconCms.getPackageName()));
			startActivity(intent);
		}
	}
}
