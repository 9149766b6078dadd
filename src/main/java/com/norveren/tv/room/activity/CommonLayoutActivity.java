/*
 * Shows a category page. onCreate takes mrid and ctype from the extras; when the intent carries a
 * data URI with an "id" query parameter, that id is used instead, with ctype "P". It then requests
 * the layout through InfoAPICommonLayout. On status 0 the returned Category is stored, and
 * initData sets up the top bar, sizes the title and frame, shows the category name and places a
 * CommonLayouFtragment holding the category into the frame. Error statuses are reported through
 * HttpUtil.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Category;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.MyApplication;
import com.norveren.tv.room.R;
import com.norveren.tv.room.fragment.CommonLayouFtragment;
import com.norveren.tv.room.net.InfoAPICommonLayout;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopBar;

public class CommonLayoutActivity extends BaseActivity
{
	private String mrid;
	private String ctype;
	private Category category;
	
	private TextView mOneText;
	private RelativeLayout mLayout;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initScreen();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_commonlayout);
		
		mrid = getIntent().getStringExtra("mrid");
		ctype = getIntent().getStringExtra("ctype");
		// A URI "id" overrides both extras and forces ctype to "P"; a URI without that parameter
		// leaves the extras as they are.
		if(getIntent().getData() != null)
		{
			String mMrid = getIntent().getData().getQueryParameter("id");
			if(mMrid != null)
			{
				mrid = mMrid;
				ctype = "P";
			}
			
		}
	
		
		// If neither the extras nor the URI supplied an id, the activity is finished.
		if(mrid == null)
		{
			finish();
		}
		
		mOneText = (TextView) findViewById(R.id.text_one);
		
		mLayout = (RelativeLayout) findViewById(R.id.commonlayout_frame);
		
		queryCommonLayout();
		
	}
	

    @Override
    protected void onPause() {
    	super.onPause();
    }
    
	protected void queryCommonLayout()
	{
		InfoAPICommonLayout mApi = new InfoAPICommonLayout(mrid, ctype);
		new CustomHttpResponseHandler(mApi, new BasicResponse.APIFinishCallback() {
					
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// Status 0 is success; 90, 91 and 93 show fixed messages, and any other status
				// shows the server's msg.
				int status = response.status;
				switch (status) {
				case 0:
					InfoAPICommonLayout.InfoAPICommonLayoutResponse r = (InfoAPICommonLayout.InfoAPICommonLayoutResponse) response;
					category = r.mCategory;
					initData();
					break;
						
				case 90:
					HttpUtil.showHttpError(CommonLayoutActivity.this,
							90,
							"当前网络不稳定，请稍后重试。客服电话：400-0123-456",
							1);
					break;
							
				case 91:
					HttpUtil.showHttpError(CommonLayoutActivity.this,
							91,
							"服务器数据解析错误",
							1);
					break;
							
				case 93:
					HttpUtil.showHttpError(CommonLayoutActivity.this,
							93,
							"服务器连接超时",
							1);
					break;
								
				default:
					HttpUtil.showHttpError(CommonLayoutActivity.this,
							status,
							response.msg,
							1);
					break;
				}
						
			}
					
		});
		
		CustomRestClient.execute(mApi);
	}
	
	/**
	 * Called only from the success branch, so category is set before initUiData reads its name.
	 */
	public void initData()
	{
		initTopBar();
		initUiParams();
		initUiData();
	}
	
	private void initTopBar()
	{
		TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
		mTopBar.mParentView = findViewById(R.id.main);
		mTopBar.mShow = true;
		DensityUtil.setLocalPxMargin(mTopBar);
		mTopBar.setVisibility(View.VISIBLE);
	}
	
	private void initUiParams()
	{
		DensityUtil.setLocalPxMargin(mOneText);
		DensityUtil.setTextSize(mOneText, SDKConstants.TEXT_SIZE_48);
				
		DensityUtil.setLocalPxMargin(mLayout);
		
	    mLayout.setVisibility(View.VISIBLE);
	}
	
	private void initUiData()
	{
		mOneText.setText(category.getName());
		initFragmentData();
	}
	
	private void initFragmentData()
	{
		// The response can arrive after the activity has started finishing; in that case no
		// fragment transaction is attempted. commitAllowingStateLoss lets the replace go through
		// even after the activity's state has been saved.
		if (isFinishing())
			return;
		CommonLayouFtragment commonLayoutFtragment = new CommonLayouFtragment();
		// The category is handed over by direct field assignment before the fragment is committed,
		// not through arguments.
		commonLayoutFtragment.category = this.category;
		this.getSupportFragmentManager().beginTransaction().replace(R.id.commonlayout_frame, commonLayoutFtragment).commitAllowingStateLoss();
	}

}
