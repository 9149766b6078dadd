/*
 * Shows one category of on-demand content as a horizontal row of blocks and opens a detail screen
 * when a block is clicked. onCreate takes the category id and type from intent extras, or from the
 * intent URI's id query parameter if present. It then sets up the list and calls queryLiveType.
 * The request callback fills mGamedatas and typename, and setContentData attaches BlockAdapter.
 * BlockAdapter binds each LiveType to a LiveTypeListBlock that uses this activity as its click and
 * focus listener. onClick reads the id and type packed into the clicked view's content description
 * and passes them to the activity built by setDBDIntent.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoGetalllivetype;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.LiveTypeListBlock;
import com.norveren.tv.room.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class DBTableSimpleActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	private RelativeLayout mContentLayout;
	private RecyclerView mRecyclerView;
	private TextView mTitle;
	public int mRowNum=1;
	/**
	 * Backing list for BlockAdapter; it starts empty and is replaced as a whole by the response
	 * list, never appended to.
	 */
	private List<LiveType> mGamedatas;
	private String mrid,ctype,typename;
	GridLayoutManager mGridLayoutManager;
	BlockAdapter mAdapter;
	/**
	 * Cleared after position 0 is first bound, so the first block requests focus only once and not
	 * each time it is rebound.
	 */
	private boolean isfirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreen();
		// A zero screen width means the shared SDKConstants metrics are not set, so this screen is
		// not built; the app is exited and AppLoadActivity is started instead.
		if (SDKConstants.SCREEN_WIDTH == 0) {
			MyApplication.getInstance().exit();
			Intent intent = new Intent(this, AppLoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		} else {
			mrid=this.getIntent().getStringExtra("mrid");
			ctype=this.getIntent().getStringExtra("ctype");
			// A URI launch overrides the extras: its id query parameter replaces mrid and fixes
			// the type to DBT, and without that parameter the extras stay in effect.
			if(this.getIntent().getData()!=null){
				String xmrid = this.getIntent().getData().getQueryParameter("id");
				if(xmrid!=null){
					mrid=xmrid;
					ctype="DBT";
				}
			}
			if(mrid==null){
				finish();
			}
			mGamedatas = new ArrayList<LiveType>();
			setContentView(R.layout.activity_dianbo_tablesimple);
			mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
			mRecyclerView =(RecyclerView) DensityUtil.setView(this, R.id.recyclerView, mRecyclerView);
			mRecyclerView.setHasFixedSize(true);
			mAdapter=new BlockAdapter();
			mRecyclerView.setHasFixedSize(true);
			// A horizontal linear layout makes the blocks one scrolling row, and
			// FOCUS_AFTER_DESCENDANTS lets a block take focus before the list itself does.
			LinearLayoutManager gg=new LinearLayoutManager(this);
			gg.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			mRecyclerView.setLayoutManager(gg);
			// Keeps up to five off-screen item views so that scrolling back to them does not
			// rebind them.
			mRecyclerView.setItemViewCacheSize(5);
			mTitle = (TextView) DensityUtil.setView(this, R.id.title, mTitle);
			initUiParams();
			// The request is asynchronous, so the list stays empty until the callback in
			// queryLiveType runs.
			queryLiveType(ctype,mrid);
		}
	}

	private void initTopBar() {
		final TopBar topBar = (TopBar) findViewById(R.id.topBar);
		topBar.mPhoneLayout.setVisibility(View.INVISIBLE);
		topBar.mOneLayout.setVisibility(View.INVISIBLE);
		topBar.mTwoLayout.setVisibility(View.INVISIBLE);
		topBar.mTitle.setVisibility(View.INVISIBLE);
		DensityUtil.setLocalPxMargin(topBar);
		topBar.setVisibility(View.VISIBLE);
	}

	private void initUiParams() {
		initTopBar();
		DensityUtil.setLocalPxSize(mContentLayout);
		DensityUtil.setLocalPxMargin(mContentLayout);
		DensityUtil.setTextSize(mTitle, 50);
	}

	private void setContentData() {
		// On a null or empty result the adapter is never attached and the title is never set, so
		// the row stays blank.
		if (mGamedatas == null || mGamedatas.size() == 0) {
			return;
		}
		mTitle.setText(typename);
		// Because the adapter is attached here and not in onCreate, getItemCount is first read
		// only once data exists.
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}




	/**
	 * Shows the progress dialog and sends InfoGetalllivetype with the device id, type and id; the
	 * callback dismisses the dialog before branching on response.status. Status 0 casts the
	 * response to its typed subclass and renders it; 90, 91 and 93 show fixed messages; any other
	 * status shows the server's msg.
	 */
	protected void queryLiveType(String ctype,String id) {
		Device device = new Device(this);
		showProgressDialog();
		InfoGetalllivetype info = new InfoGetalllivetype(device.getDeviceid(),ctype,id);
		CustomHttpResponseHandler handler = new CustomHttpResponseHandler(info,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						dismissProgressDialog();
						switch (response.status) {
							case 0:
								InfoGetalllivetype.InfoGetalllivetypeResponse data=(InfoGetalllivetype.InfoGetalllivetypeResponse) response;
								mGamedatas=data.mList;
								typename=data.typename;
								setContentData();
								break;
							case 90:
								HttpUtil.showHttpError(
										DBTableSimpleActivity.this,
										90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000",1);
								break;
							case 91:
								HttpUtil.showHttpError(
										DBTableSimpleActivity.this,
										91, "服务器数据解析错误",1);
								break;
							case 93:
								HttpUtil.showHttpError(
										DBTableSimpleActivity.this,
										93, "服务器连接超时",1);
								break;
							default:
								HttpUtil.showHttpError(
										DBTableSimpleActivity.this,
										response.status, response.msg,1);
								break;
						}
					}
				});
		CustomRestClient.execute(info);
	}

	@Override
	public void onClick(View v) {
		// content description holds "mrid;ctype"
		String str=v.getContentDescription()+"";
		// The split must yield at least two parts, because cont[1] is read in the log line before
		// the try block; a null description becomes the text "null".
		String[] cont=str.split(";");
		Log.d("TEA", cont[0]+";"+cont[1]);
		try{
			Intent intent =setDBDIntent();
			Bundle bundle = new Bundle();
			bundle.putString("mrid", cont[0]);
			bundle.putString("ctype", cont[1]);
			intent.putExtras(bundle);
			// Blocks the UI thread for 200 ms before the launch; an interruption lands in the
			// catch and the activity is not started.
			Thread.sleep(200L);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses can override this to open a different activity, which still receives the same
	 * mrid and ctype extras.
	 */
	protected Intent setDBDIntent() {
		return new Intent(this, DBDetailActivity.class);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public int mCol;
		/**
		 * The block whose mView is this holder's item view, kept so onBindViewHolder can update
		 * the block directly.
		 */
		LiveTypeListBlock myGameBlock;

		public ViewHolder(View view, LiveTypeListBlock mgb) {
			super(view);
			myGameBlock=mgb;
		}
	}

	class BlockAdapter extends RecyclerView.Adapter<ViewHolder> {

		@Override
		public int getItemCount() {
			return mGamedatas.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			LiveType at=mGamedatas.get(position);
			vh.myGameBlock.mGame=at;
			vh.myGameBlock.position = position;
			vh.myGameBlock.initOnClickLinster(DBTableSimpleActivity.this);
			vh.myGameBlock.initOnFocusListener(DBTableSimpleActivity.this);
			// Runs after the model, position and listeners are assigned, so the block renders the
			// LiveType for this position.
			vh.myGameBlock.initData();
			if(isfirst&&position==0){
				isfirst=false;
				vh.myGameBlock.mContentLayout.requestFocus();
			}
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
			// The view type i is always 0 here, because getItemViewType is not overridden.
			LiveTypeListBlock mgb = new LiveTypeListBlock(DBTableSimpleActivity.this,i);
			ViewHolder mViewHolder = new ViewHolder(mgb.mView,mgb);
			return mViewHolder;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	public void clearMemory() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("ceshi", "onDestroy");
		clearMemory();
	}

}
