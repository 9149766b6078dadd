/*
 * Shows the current user's deposit records in a full-screen grid. The constructor finds and sizes
 * the views, then at once starts an asynchronous HTTP query. A 200 reply with status 0 turns each
 * "data" entry into a DeposiRecordModel, and initUiData lays them out mColNum per row. When there
 * are no records, the empty-state layout is shown instead.
 */
package com.norveren.tv.room.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.Main;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.DeposiRecordModel;
import com.norveren.tv.room.net.InfoAPIDepositRecord;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.PayXboxResultBlock;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayRecordListXboxPopUpWindow extends PopupWindow {
	private Context mContext;
	private View mView;
	private ImageView mIcon;
	private TextView mTitle;
	private GridLayout mGridLayout;
	private List<DeposiRecordModel> mRecorddatas;
	/**
	 * Columns per grid row. It is public, but a change only takes effect if made before the query
	 * response arrives.
	 */
	public int mColNum = 3;
	private RelativeLayout mEmptyLayout;
	// 当前窗口
	public View mParentView;
	private TextView mEmpty;
	private ScrollView scrollView;

	@SuppressWarnings("deprecation")
	public PayRecordListXboxPopUpWindow(final Context context, View parentView) {
		mContext = context;
		mRecorddatas = new ArrayList<DeposiRecordModel>();
		mParentView = parentView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.window_xbox_pay_record, null);
		mIcon = (ImageView) DensityUtil.setView(mView, R.id.icon, mIcon);
		mTitle = (TextView) DensityUtil.setView(mView, R.id.title, mTitle);
		mGridLayout = (GridLayout) DensityUtil.setView(mView, R.id.gridlayout, mGridLayout);
		scrollView = (ScrollView) DensityUtil.setView(mView, R.id.scroll, mGridLayout);
		initEmpty();
		initUiParams();
		// The query starts from the constructor, so records load while the window is being shown.
		queryRecord();
	}

	/**
	 * Looks up the empty-state views and scales the empty text to size 36.
	 */
	public void initEmpty() {
		mEmptyLayout = (RelativeLayout) DensityUtil.setView(mView, R.id.empty_layout,mEmptyLayout);
		mEmpty = (TextView) DensityUtil.setView(mView, R.id.empty_text,mEmptyLayout);
		DensityUtil.setTextSize(mEmpty, SDKConstants.TEXT_SIZE_36);
	}
	
	@SuppressWarnings("deprecation")
	private void initUiParams() {
		DensityUtil.setTextSize(mTitle, SDKConstants.TEXT_SIZE_48);
		mTitle.setText("充值记录");
		// Resize mode for the soft keyboard, then a full-screen, focusable window with a
		// transparent background.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	/**
	 * 查询充值记录...
	 */
	private void queryRecord() {
		InfoAPIDepositRecord infoAPIDepositRecord = new InfoAPIDepositRecord(
				Main.userAccount);
		// Any 2xx code other than 200 reaches onSuccess but falls through silently.
		HttpUtil.get(infoAPIDepositRecord.RELATIVE_URL,
				infoAPIDepositRecord.getRequestParams(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						if (statusCode == 200) {
							try {
								String result = new String(body);
								JSONObject data = new JSONObject(result);
								int status = data.getInt("status");
								if (status == 0) {
									JSONArray dataArray = data
											.getJSONArray("data");
									// Every field is read with getString, so a missing key throws
									// into the catch below, which clears the grid. Records already
									// added stay in mRecorddatas but are not drawn.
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
										deposiRecordModel.setPresentmoney(dataObj
												.getString("presentmoney"));
										deposiRecordModel.setRecorddate(dataObj
												.getString("recorddate"));
										deposiRecordModel.setTopupmoney(dataObj
												.getString("topupmoney"));
										deposiRecordModel.setTrno(dataObj
												.getString("trno"));
										mRecorddatas.add(deposiRecordModel);
									}
									initUiData();
								} else {
									// A non-zero status shows the server's "msg" text instead of
									// records.
									String msg = data.getString("msg");
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								mGridLayout.removeAllViews();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] body, Throwable arg3) {
						// A network or server error clears the grid and shows a toast.
						mGridLayout.removeAllViews();
						Toast.makeText(mContext, "服务器升级中，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				});
	}

	/*
	 * 初始化Ui
	 */
	private void initUiData() {

		// An empty list shows the empty layout and adds no cells.
		if (mRecorddatas == null || mRecorddatas.size() == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			return;
		} else {
			mEmptyLayout.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < mRecorddatas.size(); i++) {
			// Row-major placement: with mColNum 3, index 4 goes to row 1, column 1.
			int moduleRow = i / mColNum;
			int moduleCol = i % mColNum;
			final PayXboxResultBlock depositRecordBlock = new PayXboxResultBlock(mContext);
			depositRecordBlock.deposiRecordModel = mRecorddatas.get(i);
			depositRecordBlock.initData();
			GridLayout.Spec rowSpec = GridLayout.spec(moduleRow, 1);
			GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
			mGridLayout.addView(depositRecordBlock.mView, params);
		}
		
		// Focuses the first cell so remote navigation starts in the grid.
		if (mGridLayout.getChildAt(0) != null) {
			mGridLayout.getChildAt(0).requestFocus();
		}
	}

}
