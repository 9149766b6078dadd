/*
 * Loads the current user's consumption records and shows them as a vertical column of
 * PayResultBlock views. If SDKConstants.SCREEN_WIDTH is still zero, onCreate builds no screen: it
 * starts AppLoadActivity and calls the application's exit. Otherwise onCreate binds the views,
 * sizes the title and bottom bar, and sends the record request. The request callback stores the
 * returned list in mRecorddatas and only then calls initData, which fills the grid from that list.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.PayRecordModel;
import com.norveren.tv.room.net.InfoAPIPayRecord;
import com.norveren.tv.room.net.InfoAPIPayRecord.InfoAPIPayRecordResponse;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.BottomBar;
import com.norveren.tv.room.view.PayResultBlock;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PayRecordListActivity extends BaseActivity
{
	private ScrollView mScrollView;
	private GridLayout mGridLayout;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mTitleLayout;
	private TextView mTitle;
	/**
	 * Starts as an empty list and is then replaced by the list from the response, which may be
	 * null; initUiData handles both null and empty.
	 */
	private List<PayRecordModel> mRecorddatas;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (SDKConstants.SCREEN_WIDTH == 0)
		{
			Intent mIntent = new Intent(this, AppLoadActivity.class);
			// FLAG_ACTIVITY_NO_HISTORY keeps the loading activity off the back stack.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(mIntent);
			MyApplication.getInstance().exit();
		} else
		{
			setContentView(R.layout.activity__depositrecord_list);
			this.mScrollView = (ScrollView) this.findViewById(R.id.scroll);
			this.mEmptyLayout = (RelativeLayout) this.findViewById(R.id.empty_layout);
			this.mGridLayout = (GridLayout) this.findViewById(R.id.gridlayout);
			this.mTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
			this.mTitle = (TextView) this.findViewById(R.id.title);
			// Begins empty, so the list holds no rows until a successful response replaces it.
			this.mRecorddatas = new ArrayList<PayRecordModel>();
			initUiParams();
			queryRecord();
		}

	}

	/**
	 * Entry point for the response callback, which runs it only after it has assigned
	 * mRecorddatas.
	 */
	public void initData()
	{
		initUiData();
	}

	
	private void initBottomBar()
	{
		BottomBar mBottomBar = (BottomBar) this.findViewById(R.id.bottomBar);
		DensityUtil.setLocalPxSize((View)mBottomBar);
		mBottomBar.setVisibility(View.VISIBLE);
	}

	
	private void initUiParams()
	{
		DensityUtil.setLocalPxMargin(mGridLayout);
		// The text size is in raw pixels, scaled by the height ratio; for example a rateHeight of
		// 1.5 gives 48 * 1.5 = 72 px.
		this.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SDKConstants.TEXT_SIZE_48 * SDKConstants.rateHeight);
		this.mTitle.setText("消费记录");
		this.initBottomBar();
	}

	private void initUiData()
	{
		// A null list and an empty list both show the empty layout and add nothing to the grid.
		if (this.mRecorddatas == null || this.mRecorddatas.size() == 0)
		{
			this.mEmptyLayout.setVisibility(View.VISIBLE);
		} else
		{
			for (int i = 0; i < mRecorddatas.size(); i++)
			{
				PayResultBlock mPayResultBlock = new PayResultBlock(this);
				mPayResultBlock.payRecordModel = mRecorddatas.get(i);
				LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every block except the first gets a scaled gap above it; with a rateHeight of
				// 0.75 the gap is (int)(40 * 0.75) = 30 px, and the cast truncates any fraction.
				if (i != 0)
				{
					mParams.topMargin = (int) (40 * SDKConstants.rateHeight);
				}
				// The block reads payRecordModel, assigned just above, so the model has to be set
				// before this call.
				mPayResultBlock.initData();
				// Blocks are appended to the grid and it is never cleared, so a second call adds
				// every block again.
				this.mGridLayout.addView(mPayResultBlock, mParams);
			}
			if (this.mGridLayout.getChildAt(0) != null)
			{
				// Focus goes to the first record so that remote navigation starts at the top of
				// the list.
				this.mGridLayout.getChildAt(0).requestFocus();
			}
		}
	}

	/**
	 * 
	 * @Title queryRecord
	 * @Description (请求交易记录)
	 */
	private void queryRecord()
	{
		// The dialog is dismissed at the start of the callback, whatever the status.
		showProgressDialog();
		InfoAPIPayRecord mAPIPayRecord = new InfoAPIPayRecord(Main.userAccount);
		// The handler only pairs the request with its callback. The request is sent by
		// CustomRestClient.execute below, after the callback is in place.
		new CustomHttpResponseHandler(mAPIPayRecord,
				new APIFinishCallback()
				{

					@Override
					public void OnRemoteApiFinish(BasicResponse resp)
					{
						int statusCode = resp.status;
						dismissProgressDialog();
						// Status 0 means success. Statuses 90, 91 and 93 show fixed messages, and
						// every other status shows the server's own msg text.
						switch (statusCode)
						{
						case 0:
							InfoAPIPayRecordResponse mResponse = (InfoAPIPayRecordResponse) resp;
							mRecorddatas = mResponse.mList;
							PayRecordListActivity.this.initData();
							break;
						case 90:
							HttpUtil.showHttpError(PayRecordListActivity.this, statusCode,"当前网络不稳定，请稍后重试。客服电话：400-0000-000", 1);
							break;
						case 91:
							HttpUtil.showHttpError(PayRecordListActivity.this, statusCode,"服务器数据解析错误", 1);
							break;
						case 93:
							HttpUtil.showHttpError(PayRecordListActivity.this, statusCode,"服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(PayRecordListActivity.this, statusCode,resp.msg, 1);
							break;
						}

					}
				});
		CustomRestClient.execute(mAPIPayRecord);

	}
}
