/*
 * Lists the user's deposit records as blocks in a grid, or shows an empty-state layout when there
 * are none. onCreate checks the shared screen width, inflates the layout, sizes the title and
 * bottom bar, then calls queryRecord. queryRecord fetches InfoAPIDepositRecord for
 * Main.userAccount through HttpUtil.get and parses the JSON data array into DeposiRecordModel
 * objects appended to mRecorddatas. After parsing it calls initData, which builds one
 * DepositRecordBlock per record and focuses the first one.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DeposiRecordModel;
import com.norveren.tv.room.net.InfoAPIDepositRecord;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.BottomBar;
import com.norveren.tv.room.view.DepositRecordBlock;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DepositRecordListActivity extends BaseActivity {
	private GridLayout mGridLayout;
	private List<DeposiRecordModel> mRecorddatas;
	private ScrollView mScrollView;
	private RelativeLayout mTitleLayout,mEmptyLayout;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero screen width means the shared metrics are not set, so AppLoadActivity is started
		// and the app exits instead of building this screen.
		if (SDKConstants.SCREEN_WIDTH == 0) {
			Intent intent = new Intent(this, AppLoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			MyApplication.getInstance().exit();
		} else {
			setContentView(R.layout.activity__depositrecord_list);
		
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		
		mEmptyLayout=(RelativeLayout) findViewById(R.id.empty_layout);
		mGridLayout=(GridLayout) findViewById(R.id.gridlayout);
		mTitleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		mTitle=(TextView) findViewById(R.id.title);
		// Starts empty, so initUiData shows the empty layout if the request returns no records.
		mRecorddatas = new ArrayList<DeposiRecordModel>();
		initUiParams();
		queryRecord();
		}
	}

	public void initData() {
		
		initUiData();
		
	}

	private void initBottomBar() {
		BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		DensityUtil.setLocalPxSize(bottomBar);
		bottomBar.setVisibility(View.VISIBLE);
	}

	private void initUiParams() {
		DensityUtil.setLocalPxMargin(mGridLayout);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is a raw pixel value scaled by the
		// height ratio.
		mTitle.setTextSize(0, SDKConstants.TEXT_SIZE_48*SDKConstants.rateHeight);
		mTitle.setText("充值记录");
		initBottomBar();
	}

	private void initUiData() {
		// A null or empty list only reveals the empty layout, and the grid keeps no children.
		if (mRecorddatas == null || mRecorddatas.size() == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			return;
		}
		for (int i = 0; i < mRecorddatas.size(); i++) {
			DepositRecordBlock depositRecordBlock = new DepositRecordBlock(DepositRecordListActivity.this);
			depositRecordBlock.deposiRecordModel = mRecorddatas.get(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first block gets no top margin and each later one gets 40 units scaled by
			// rateHeight; for example, a rateHeight of 0.5 gives 20 px.
			if (i != 0) {
				layoutParams.topMargin = (int) (40 * SDKConstants.rateHeight);
			}
			depositRecordBlock.initData();
			mGridLayout.addView(depositRecordBlock, layoutParams);
		}
		// Focus goes to the first block so D-pad navigation starts at the top of the list.
		if(mGridLayout.getChildAt(0)!=null){
			mGridLayout.getChildAt(0).requestFocus();
		}
	}
	
	private void queryRecord() {
		showProgressDialog();
		InfoAPIDepositRecord info = new InfoAPIDepositRecord(Main.userAccount);
		HttpUtil.get(info.RELATIVE_URL, info.getRequestParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statuscode, Header[] headers,
							byte[] body) {
						// Only HTTP 200 bodies are parsed, and the progress dialog is dismissed
						// inside this branch.
						if (statuscode == 200) {
							dismissProgressDialog();
							String result;
							try {
								result = new String(body);
								JSONObject data = new JSONObject(result);
								// The body must be a JSON object with an integer status; status 0
								// carries a data array of records, and any other status carries a
								// msg string that is shown as a toast.
								int status = data.getInt("status");
								if (status == 0) {
									JSONArray dataArray = data
											.getJSONArray("data");
									// Each field is read with getString, so a missing key throws
									// into the catch, which clears the grid; records parsed before
									// the throw stay in mRecorddatas, but initData is not called.
									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject dataObj = dataArray
												.getJSONObject(i);
										DeposiRecordModel deposiRecordModel = new DeposiRecordModel();
										deposiRecordModel.setCardno(dataObj
												.getString("cardno"));
										deposiRecordModel.setPaydesc(dataObj
												.getString("paydesc"));
										deposiRecordModel.setPaymoney(dataObj
												.getString("paymoney"));
										deposiRecordModel.setPaytype(dataObj
												.getString("paytype"));
										deposiRecordModel
												.setPresentmoney(dataObj
														.getString("presentmoney"));
										deposiRecordModel
												.setRecorddate(dataObj
														.getString("recorddate"));
										deposiRecordModel
												.setTopupmoney(dataObj
														.getString("topupmoney"));
										deposiRecordModel.setTrno(dataObj
												.getString("trno"));
										mRecorddatas.add(deposiRecordModel);
									}
									// Called once after the whole array is parsed, so the grid is
									// built in a single pass.
									initData();
								} else {
									String msg = data.getString("msg");
									Toast.makeText(DepositRecordListActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								mGridLayout.removeAllViews();
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a transport failure the grid is emptied, a fixed long toast is shown
						// and the dialog is dismissed.
						mGridLayout.removeAllViews();
						Toast.makeText(DepositRecordListActivity.this,
								"服务器升级中，请稍后重试！", Toast.LENGTH_LONG).show();
						dismissProgressDialog();
					}
		});
	}
}
