/*
 * Shows one topic screen for the mrid and ctype extras it was started with. It requests the topic
 * from the server together with the device id, then fills a header (name, two images, description)
 * and two grids of live-type blocks. Every item but the last two goes into a two-row grid of small
 * blocks, and the last two, in reverse order, go into a one-row grid of large blocks. Reply values
 * are kept in fields until initData reads them, so initData must run only after a successful
 * reply.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.InfoGetalllivetype;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopicBlockBig;
import com.norveren.tv.room.view.TopicBlockSmall;

import java.util.List;

/**
 * Acts as the click listener for both small and large blocks; a click opens DBDetailActivity with
 * the ids carried in the block's content description.
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mPoster;
	private RelativeLayout mPosterLayout;
	private ImageView mBgImageView;
	private TextView mTopicText;
	private TextView mTopicTextOne;
	private TextView mTopicTextTwo;
	private TextView mDescText;
	private TextView mTopicTextThree;
	private GridLayout mGridLayout;
	private GridLayout mGridLayoutTwo;
	private String mrid;
	/**
	 * In initData, bgimageUrl goes into the poster view and baseImageUrl into mBgImageView.
	 */
	private String bgimageUrl;
	private String baseImageUrl;
	private String topicname; //标题
	private String desc;
	private String ctype;
	private String mTypeid;
	private List<LiveType> mDatas;

	
    @SuppressWarnings("rawtypes")
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	try {
	    		setContentView(R.layout.activity_topic);
	    		// Each view comes from DensityUtil.setView and is cast to the field's type; the
	    		// field passed in is still null at this point.
	    		mPosterLayout = (RelativeLayout) DensityUtil.setView(this, R.id.poster_layout, mPosterLayout);
	    		mPoster = (ImageView) DensityUtil.setView(this, R.id.poster, mPoster);
	    		mTopicText = (TextView) DensityUtil.setView(this, R.id.topic_name, mTopicText);
	    		mTopicTextOne = (TextView) DensityUtil.setView(this, R.id.topic_titleone, mTopicTextOne);
	    		mBgImageView = (ImageView) DensityUtil.setView(this, R.id.bg_image, mBgImageView);
	    		mTopicTextTwo = (TextView) DensityUtil.setView(this, R.id.topic_titletwo, mTopicTextTwo);
	    		mDescText = (TextView) DensityUtil.setView(this, R.id.description, mDescText);
	    		mGridLayout = (GridLayout) DensityUtil.setView(this, R.id.gridview, mGridLayout);
	    		mTopicTextThree = (TextView) DensityUtil.setView(this, R.id.topic_titlethree, mTopicTextThree);
	    		mGridLayoutTwo = (GridLayout) DensityUtil.setView(this, R.id.gridview_two, mGridLayoutTwo);
	    		
	    		// getStringExtra gives null for a missing extra; both values go unchanged into the
	    		// topic request.
	    		mrid = this.getIntent().getStringExtra("mrid");
	    		ctype = this.getIntent().getStringExtra("ctype");
	    		Log.e("ceshi", "ctype="+ctype+" mrid="+mrid);
	    		DensityUtil.setTextSize(mTopicText,SDKConstants.TEXT_SIZE_48);
	    		DensityUtil.setTextSize(mTopicTextOne,SDKConstants.TEXT_SIZE_24);
	    		DensityUtil.setTextSize(mTopicTextTwo,SDKConstants.TEXT_SIZE_24);
	    		DensityUtil.setTextSize(mTopicTextThree,SDKConstants.TEXT_SIZE_24);
	    		DensityUtil.setTextSize(mDescText,SDKConstants.TEXT_SIZE_24);
			    
				// Everything from setting the layout to sending the request sits in one try, so a
				// failure is printed and leaves the screen partly built.
				queryTopic();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	 }
	 
	 @SuppressWarnings("unchecked")
		private void queryTopic() {
	    	showProgressDialog();
	    	Device device=new Device(this);
	    	
	    	// The request carries the device id along with ctype and mrid.
	    	final InfoGetalllivetype apiQueryApiUrl = new InfoGetalllivetype(device.getDeviceid(), ctype, mrid);
	    	new CustomHttpResponseHandler(apiQueryApiUrl, new BasicResponse.APIFinishCallback() {
				@Override
				public void OnRemoteApiFinish(BasicResponse response) {
					int code = response.status;
					dismissProgressDialog();//关闭进度条
					switch(code) {
						case 0:
							InfoGetalllivetype.InfoGetalllivetypeResponse mInfoGetalllivetypeResponse = (InfoGetalllivetype.InfoGetalllivetypeResponse)response;
							// Every reply value is stored before initData runs, because initData
							// reads these fields rather than the response.
							topicname=mInfoGetalllivetypeResponse.typename;
							bgimageUrl=mInfoGetalllivetypeResponse.bgimage;
							mTypeid=mInfoGetalllivetypeResponse.typeid;
							baseImageUrl=mInfoGetalllivetypeResponse.baseimage;
							desc=mInfoGetalllivetypeResponse.description;
							mDatas=mInfoGetalllivetypeResponse.mList;
							
						    //加载数据
						    initData();
						break;
						case 90:
							HttpUtil.showHttpError(TopicActivity.this, 90,"当前网络不稳定，请稍后重试。客服电话：400-0000-000",1);
						break;
						case 91:
							HttpUtil.showHttpError(TopicActivity.this, 91,"服务器数据解析错误",1);
						break;
						case 93:
							HttpUtil.showHttpError(TopicActivity.this, 93,"服务器连接超时",1);
						break;
						default:
							HttpUtil.showHttpError(TopicActivity.this, code,response.msg,1);
					}
				}
	    	});
	    	CustomRestClient.execute(apiQueryApiUrl);
	    }
	 
	 public void initData(){
        // Only the name, description and two images come from the reply; the three headings below
        // are fixed labels (topic image, topic introduction, topic content).
        ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mBgImageView, baseImageUrl,true, false, null,null);
	    
	    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(), mPoster, bgimageUrl,true, false,null,null);
	    
	    mTopicText.setText(topicname);
	    
	    mTopicTextOne.setText("专题图片");
	    
	    mTopicTextTwo.setText("专题介绍");
	    
	    mTopicTextThree.setText("专题内容");
	    
	    mDescText.setText(desc);
		
		//直播推荐
	    int totalRow=2;

	    int i=0;
	    // Small blocks take every item except the last two; with two items or fewer this loop adds
	    // nothing, because size - 2 is then at most 0.
	    for( i=0;i<mDatas.size()-2;i++){
	    	LiveType blockIconCms = mDatas.get(i);
	    	TopicBlockSmall myGameBlock = new TopicBlockSmall(this);
	    	myGameBlock.mType = blockIconCms;
	    	myGameBlock.position = i;
	    	myGameBlock.initData();
	    	myGameBlock.initOnClickLinster(this);

	    	// Filled column by column in two rows: item i goes to row i % 2, column i / 2, so
	    	// items 0 to 4 land at (0,0), (1,0), (0,1), (1,1), (0,2).
	    	int moduleCol = i / totalRow;
	    	GridLayout.Spec rowSpec = GridLayout.spec(i%totalRow, 1);
	    	GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
	    	GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
		
	    	mGridLayout.addView(myGameBlock.mView,params);
    			
	    }
	    	// Initial focus goes to the small-block grid.
	    	mGridLayout.requestFocus();
		
		//直播推荐
	    int totalRowTwo=1;
	    // Walks the list from its end while j counts the items visited, so only the last item
	    // (column 0) and the second-to-last (column 1) are added; the rest of the walk adds
	    // nothing. With one item only that item is shown, and with none nothing is.
	    for(int j=0,m=mDatas.size()-1;m>=0 ;m--,j++){
		    if(j<2){
			LiveType blockIconCms = mDatas.get(m);
			TopicBlockBig myGameBlock = new TopicBlockBig(this);
			myGameBlock.mType = blockIconCms;
			// position keeps the item's index in mDatas, not its column.
			myGameBlock.position = m;
			myGameBlock.initOnClickLinster(this);
			myGameBlock.initData();
	    	
			// With one row, j % 1 is always 0 and j / 1 is j, so the two blocks sit side by side
			// in row 0.
			int moduleCol = j / totalRowTwo;
			GridLayout.Spec rowSpec = GridLayout.spec(j%totalRowTwo, 1);
			GridLayout.Spec columnSpec = GridLayout.spec(moduleCol, 1);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
				
			mGridLayoutTwo.addView(myGameBlock.mView,params);
	      }
	  }
	    	
	 }

	 @Override
	public void onClick(View view) {		
		 String contentDesc= view.getContentDescription()+"";
		 // The description must hold at least two ';'-separated parts, mrid first and ctype
		 // second; for example "12;live" gives mrid 12 and ctype live.
		 String[] param = contentDesc.split(";");
		 
		 Log.d("TEA",param[0]+";"+param[1]);
		 
		 try {
			Intent intent = setDBDIntent();
			Bundle bundle = new Bundle();
			// NO_HISTORY keeps the detail screen out of the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			bundle.putString("mrid", param[0]);
			bundle.putString("ctype", param[1]);
			intent.putExtras(bundle);
			// Pauses 200 ms on this thread before starting; an interruption or a failure to start
			// is caught and only printed.
			Thread.sleep(200);
			this.startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 	 
	 /**
	  * onClick builds its launch intent here, so the detail target is chosen in one place.
	  */
	 public Intent setDBDIntent() {
		 return new Intent(this, DBDetailActivity.class);
	 }
}
