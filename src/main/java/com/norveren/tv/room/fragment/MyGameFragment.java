/*
 * Builds a grid of tiles for installed non-system apps that the local database knows as games, or
 * shows an empty view when there are none. onAttach stores the host activity and the left-menu
 * entry id, and onCreate fills mGamedatas from the package list. onCreateView lays the tiles out
 * in mColNum columns and sets their D-pad focus links. A tile click comes back to onClick, which
 * starts the app's launch intent and then sends a start-game request for it.
 */
package com.norveren.tv.room.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridLayout.LayoutParams;
import android.widget.GridLayout.Spec;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.activity.UserCenterActivity;
import com.norveren.tv.room.net.InfoAPIStartGame;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.view.MyGameBlock;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends Fragment implements OnClickListener{
	/**
	 * Cast in onAttach, so the host must be a UserCenterActivity or the cast throws.
	 */
	private UserCenterActivity mActivity;
	/**
	 * Column count for the grid; each tile's row and column are derived from its index with this
	 * value.
	 */
	public int mColNum = 4;
	private RelativeLayout mContentLayout;
	private ScrollView mScrollView;
	public GridLayout mGridLayout;
	private RelativeLayout mEmptyLayout;
	private List<BlockIconCms> mGamedatas;
	public PackageManager pm;
	/**
	 * Id of this fragment's left-menu entry, read in onAttach before onCreateView needs it, so
	 * pressing left from the first column moves focus back to the menu.
	 */
	private int mLeftFocusId;
	
	//for no local game
	private TextView mEmptyText;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = ((UserCenterActivity)activity);
		mLeftFocusId = mActivity.mLeftMenu.mMyGameLayout.getId();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initGameDatas, which queries installed packages through it.
		pm=getActivity().getPackageManager();
		initGameDatas();
	}
	
	
	private void initGameDatas() {
		mGamedatas = new ArrayList<BlockIconCms>();
		List<PackageInfo> packages = pm.getInstalledPackages(0); 
        for(PackageInfo pk: packages){
        	// A zero FLAG_SYSTEM bit means the package is user-installed; system apps are skipped.
        	if((pk.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0){
        		// Only packages with a local database record become tiles, and the record's name
        		// is overwritten with the installed app's label.
        		BlockIconCms gg = TeaSDK.localDB.getLocalGame(pk.packageName);
        		if(gg!=null){
	        		gg.setName(pk.applicationInfo.loadLabel(pm).toString());
	        		mGamedatas.add(gg);
        		}
        	}
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_mygame, null);
		mContentLayout = (RelativeLayout)root.findViewById(R.id.content_layout);
		mScrollView = (ScrollView)root.findViewById(R.id.content_scroll);
        mGridLayout = (GridLayout)root.findViewById(R.id.gridlayout);
        mGridLayout.setFocusable(true);
        mGridLayout.setDescendantFocusability(GridLayout.FOCUS_BEFORE_DESCENDANTS);
        mGridLayout.setNextFocusLeftId(mLeftFocusId);
        mEmptyLayout = (RelativeLayout)root.findViewById(R.id.empty_layout);
        mEmptyText = (TextView)root.findViewById(R.id.empty);
        initData();
		return root;
	}
	
	private void initData() {
		initUiParams();
		initUiData();
	}
	
	private void initUiParams()
	{
		DensityUtil.setLocalPxMargin(mScrollView);
		DensityUtil.setLocalPxMargin(mContentLayout);
	}


	private void initUiData() {
		// With no games, the scroll view is hidden and the empty layout is shown instead of the
		// grid.
		if(mGamedatas.size()==0)
		{
			mScrollView.setVisibility(View.INVISIBLE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}else
		{
			mEmptyLayout.setVisibility(View.INVISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			// Used only to find the last row, whose tiles get a down-focus link to themselves.
			int totalRow = SDKHelper.getRows(mGamedatas.size(),mColNum);
			for(int i=0;i<mGamedatas.size();i++){
				// Row-major placement: with 4 columns, index 5 gives row 1, column 1.
				int moduleRow = i/mColNum;
				int moduleCol = i%mColNum;
				MyGameBlock myGameBlock = new MyGameBlock(mActivity);
				myGameBlock.mGame=mGamedatas.get(i);
				myGameBlock.position = i;
				// Tiles in the top row point up to their own id, and tiles in the first column
				// point left to the menu entry.
				if(moduleRow==0&&moduleCol==0){
					myGameBlock.setNextFocusLeftId(mLeftFocusId);
					myGameBlock.setNextFocusUpId(myGameBlock.getId());
				}
				if(moduleRow==0&&moduleCol!=0){
					myGameBlock.setNextFocusUpId(myGameBlock.getId());
				}
				if(moduleRow!=0&&moduleCol==0){
					myGameBlock.setNextFocusLeftId(mLeftFocusId);
				}
				if((totalRow-1)==moduleRow){
					myGameBlock.setNextFocusDownId(myGameBlock.getId());
				}
				
				// Registers this fragment as the tile's click handler, so onClick receives the
				// tile view.
				myGameBlock.initOnClickLinster(this);
				myGameBlock.initData();
				// Each tile spans exactly one row and one column cell.
				Spec rowSpec = GridLayout.spec(moduleRow, 1);
				Spec columnSpec = GridLayout.spec(moduleCol, 1);
				LayoutParams params = new LayoutParams(rowSpec,columnSpec);
				mGridLayout.addView(myGameBlock,params);
			}			
			
		}
	}


	private void callStartGameApi(String packagename) {
		// Nothing is sent for a null package or one without a local game record.
		if (packagename != null) {
			BlockIconCms blockIconCms = TeaSDK.localDB.getLocalGame(packagename);
			if(blockIconCms!=null){
				// With no logged-in account the request carries an empty user id.
				String userid = "";
				if(Main.userAccount!=null){
					userid = Main.userAccount.getUserid();
				}
				Device device = new Device(mActivity);
				InfoAPIStartGame mStartGameApi = new InfoAPIStartGame(
						blockIconCms.getBid(), userid,
						device.getDeviceid());
				CustomHttpResponseHandler mStartGameHandler = new CustomHttpResponseHandler(
						mStartGameApi,
						new APIFinishCallback() {
							public void OnRemoteApiFinish(
									BasicResponse bResp) {

							}
						});
				// Sends the start request for the game's bid, user id and device id.
				CustomRestClient.execute(mStartGameApi);
			}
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
	public void onClick(View arg0) {
		try {
			// The cast relies on only MyGameBlock tiles using this listener; any exception from
			// the cast or the launch is caught and printed, and the start request is then skipped
			// because it comes after startActivity.
			MyGameBlock myGameBlock = ((MyGameBlock)arg0);			
			Intent mLaunchIntent = pm.getLaunchIntentForPackage(
					myGameBlock.mGame.getPackageName() + "");
			mActivity.startActivity(mLaunchIntent);
			callStartGameApi(myGameBlock.mGame.getPackageName() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
