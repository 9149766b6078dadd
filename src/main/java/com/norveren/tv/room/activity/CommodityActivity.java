/*
 * Shows a commodity detail screen: onCreate reads the "mrid" and "ctype" extras, binds and sizes
 * the views, then queryCommodity requests the detail using the device id, ctype and mrid. On
 * status 0 the callback stores the result in mData, and initData fills the texts, loads the
 * background, thumbnail and QR images, and sets up the slot-1 video when it is flagged. Click
 * listeners for the five image layouts are attached only in initData. A click on slots 1–4 looks
 * up the matching CommodityData in datas and hands it to nextStep, which opens a screen chosen by
 * that entry's big type. Non-zero statuses are shown through HttpUtil.showHttpError.
 */
package com.norveren.tv.room.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CommodityData;
import com.norveren.tv.room.model.CommodityModel;
import com.norveren.tv.room.net.InfoAPIQuerycommoditydetailbycommid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.norveren.tv.room.view.TopBar;

import java.util.List;

public class CommodityActivity extends BaseActivity implements View.OnClickListener
{
	
	private TextView mTextOne;
	private TextView mTextTwo;
	private ImageView mBgImage;
	private RelativeLayout mLayout1;
	private RelativeLayout mLayout2;
	private RelativeLayout mLayout3;
	private RelativeLayout mLayout4;
	private RelativeLayout mLayout5;
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;
	private ImageView mImage5;
	private TextView mTextThree;
	private TextView mTextFour;
	private TextView mTextFive;
	private TextView mTextSix;
	private TextView mText8;
	private TextView mText9;
	private TextView mTextSeven;
	private VideoView mVideoView;
	
	/**
	 * Assigned only by the success branch of the request callback; initData does nothing while it
	 * is null, and the slot-5 click reads its big QR image.
	 */
	private CommodityModel mData;
    
	/**
	 * Starts as "" and is reset to "" when the "mrid" extra is missing, so the request never
	 * receives a null id; ctype has no such fallback and may be passed as null.
	 */
	private String id_2 = "";
	private String ctype;
	
	/**
	 * Taken from mData.datas in initData; onClick scans it by index string to find the entry
	 * behind the tapped slot.
	 */
	List<CommodityData> datas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        id_2 = getIntent().getStringExtra("mrid");
        ctype = getIntent().getStringExtra("ctype");
        
        if(id_2 == null)
        {
        	id_2 = "";
        }
        
        setContentView(R.layout.activity_commodity);
        
        mTextOne = (TextView) DensityUtil.setView(this, R.id.textone,mTextOne);
        mTextTwo = (TextView) DensityUtil.setView(this, R.id.texttwo,mTextTwo);
		
		mLayout1 = (RelativeLayout) DensityUtil.setView(this, R.id.imagelayout,mLayout1);
		mLayout2 = (RelativeLayout) DensityUtil.setView(this, R.id.imagelayout2,mLayout2);
		mLayout3 = (RelativeLayout) DensityUtil.setView(this, R.id.imagelayout3,mLayout3);
		mLayout4 = (RelativeLayout) DensityUtil.setView(this, R.id.imagelayout4,mLayout4);
		mLayout5 = (RelativeLayout) DensityUtil.setView(this, R.id.imagelayout5,mLayout5);
		
		mImage1 = (ImageView) DensityUtil.setView(this, R.id.image1,mImage1);
		mImage2 = (ImageView) DensityUtil.setView(this, R.id.image2,mImage2);
		mImage3 = (ImageView) DensityUtil.setView(this, R.id.image3,mImage3);
		mImage4 = (ImageView) DensityUtil.setView(this, R.id.image4,mImage4);
		mImage5 = (ImageView) DensityUtil.setView(this, R.id.image5,mImage5);
		mVideoView = (VideoView) DensityUtil.setView(this, R.id.videoview,mVideoView);
		
		mTextThree = (TextView) DensityUtil.setView(this, R.id.textthree,mTextThree);
		mTextFour = (TextView) DensityUtil.setView(this, R.id.textfour,mTextFour);
		mTextFive = (TextView) DensityUtil.setView(this, R.id.textfive,mTextFive);
		mTextSix = (TextView) DensityUtil.setView(this, R.id.textsix,mTextSix);
		mTextSeven = (TextView) DensityUtil.setView(this, R.id.text7,mTextSeven);
		mText8 = (TextView) DensityUtil.setView(this, R.id.text8,mText8);
        mText9 = (TextView) DensityUtil.setView(this, R.id.text9,mText9);
		
		
		// The title uses the 48 size and every other label uses 24.
		DensityUtil.setTextSize(mTextOne, SDKConstants.TEXT_SIZE_48);
		DensityUtil.setTextSize(mTextTwo, SDKConstants.TEXT_SIZE_24);
		
		DensityUtil.setTextSize(mText8, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTextThree, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTextFour, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTextFive, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTextSix, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mText9, SDKConstants.TEXT_SIZE_24);
		DensityUtil.setTextSize(mTextSeven, SDKConstants.TEXT_SIZE_24);
		
        initTopBar();
        
        mBgImage = (ImageView) DensityUtil.setView(this, R.id.bg_image,mBgImage);
		
        // Runs last because the response callback writes into the views bound above.
        queryCommodity();
	}
    
    private void initTopBar()
	{
		TopBar mTopBar = (TopBar) findViewById(R.id.topBar);
		mTopBar.mParentView = findViewById(R.id.main);
		mTopBar.mShow = true;
		DensityUtil.setLocalPxMargin(mTopBar);
		mTopBar.setVisibility(View.VISIBLE);
	}
    
	private void queryCommodity() 
	{
		// The request is keyed by this device's id together with ctype and id_2.
		InfoAPIQuerycommoditydetailbycommid mApi = new InfoAPIQuerycommoditydetailbycommid(new Device(this).getDeviceid(),ctype,id_2);
		new CustomHttpResponseHandler(mApi, new BasicResponse.APIFinishCallback() 
		{
			
			@Override
			public void OnRemoteApiFinish(BasicResponse response) {
				// The progress dialog is dismissed before branching, so it closes on success and
				// on every error status.
				dismissProgressDialog();
				// Status 0 is success; 90, 91 and 93 show fixed messages, and any other status
				// shows the server's own msg.
				int status = response.status;
				switch (status) {
				case 0:
					InfoAPIQuerycommoditydetailbycommid.InfoAPIQuerycommoditydetailbycommidResponse r = (InfoAPIQuerycommoditydetailbycommid.InfoAPIQuerycommoditydetailbycommidResponse) response;
					mData = r.commodityModel;
				    initData();
					break;
					
				case 90:
					HttpUtil.showHttpError(CommodityActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-0123-456", 1);
					break;
					
				case 91:
					HttpUtil.showHttpError(CommodityActivity.this, 91, "服务器数据解析错误", 1);
					break;
					
				case 93:
					HttpUtil.showHttpError(CommodityActivity.this, 93, "服务器连接超时", 1);
					break;
					
				default:
					HttpUtil.showHttpError(CommodityActivity.this, status, response.msg, 1);
					break;
				}
			}
		});
		CustomRestClient.execute(mApi);
	}
	
	private void initData()
	{
		if(mData != null)
		{
			
			// The background is requested only when a base image URL is present; otherwise the
			// layout's image stays.
			if(!TextUtils.isEmpty(mData.getBaseimage()))
			{
				ImageLoaderUtil.getInstance().downLoadImage(this,mBgImage, mData.getBaseimage(), false, false, null,null);
			}
		    
			mTextOne.setText(mData.getName());
			// The price, spec and colour labels are only prefixes here; they are extended further
			// down by reading this text back, so these lines must run first.
			mTextTwo.setText("商品图片");
		    mTextThree.setText("商品介绍");
		    mTextFour.setText("价格：");
			mTextFive.setText("规格：");
			mTextSix.setText("颜色：");
			mText8.setText("商品购买");
			
			// The hotline text is set only when a phone number is present; otherwise mText9 keeps
			// whatever the layout gives it.
			if(!mData.getPhonenumber().equals(""))
			{
				mText9.setText("抢购热线："+mData.getPhonenumber());
			}
			
		  
		    datas = mData.datas;
		    if(datas != null)
		    {
		    	// Each entry is routed by its index string: "1" to the video or first image,
		    	// "2"–"4" to the matching image, and any other index is ignored. If two entries
		    	// share an index, the later one's image load is issued last.
		    	for(int i = 0;i < datas.size();i++)
		    	{
		    		CommodityData comdata = datas.get(i);
		    		
		    		if(comdata.getIndex().equals("1"))
		    		{
		    			// Slot 1 is the only slot that can hold a video. The VideoView is made
		    			// visible for any "VD" entry, but a URI is set and playback starts only
		    			// when isplay is "1".
		    			if(comdata.getSmallflag().equals("VD"))
		    			{
		    				mVideoView.setVisibility(View.VISIBLE);
		    				if(comdata.getIsplay().equals("1"))
		    				{
		    					Uri uri = Uri.parse(comdata.getSmallvideo());
		    		    		mVideoView.setVideoURI(uri);
		    		    		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() // 播放器资源准备好后,
		    		    		{
		    						
		    						@Override
		    						public void onPrepared(MediaPlayer mp) // 准备完毕，这里是异步操作，不准备好确实播放不了
		    						{    
		    							mVideoView.start();
		    						}
		    					});
		    				}
		    			}
		    			
		    			if(comdata.getSmallflag().equals("IM"))
		    			{
		    				mImage1.setVisibility(View.VISIBLE);
		    				ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(),mImage1, comdata.getSmallbgimage(), true, false, null,null);
			    		}
		    			
		    			
		    		}
		    		
                    // Slots 2–4 only load an image; unlike slot 1, their visibility is left as the
                    // layout sets it.
                    if(comdata.getIndex().equals("2"))
                    {
                    	ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(),mImage2, comdata.getSmallbgimage(), true, false, null,null);
                    }
                    
                    if(comdata.getIndex().equals("3"))
                    {
                    	ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(),mImage3, comdata.getSmallbgimage(), true, false, null,null);
                    }
                    
                    if(comdata.getIndex().equals("4"))
                    {
                    	ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(),mImage4, comdata.getSmallbgimage(), true, false, null,null);
                    }
                    
		    	}
		    }
		    
			// Listeners are attached only after a successful response, which is what makes datas
			// and mData available to onClick.
			mLayout1.setOnClickListener(this);
			mLayout2.setOnClickListener(this);
			mLayout3.setOnClickListener(this);
			mLayout4.setOnClickListener(this);
			mLayout5.setOnClickListener(this);
			
		    // Slot 5 always shows the QR code thumbnail; tapping it opens the big version.
		    ImageLoaderUtil.getInstance().downLoadImage(getApplicationContext(),mImage5, mData.getQrcodesimage(), true, false, null,null);
		    
		    // Appends each value to its prefix, e.g. "价格：" with a price of "99" becomes "价格：99".
		    mTextFour.setText(mTextFour.getText().toString()+mData.getPrice());
		    mTextFive.setText(mTextFive.getText().toString()+mData.getNorms());
		    mTextSix.setText(mTextSix.getText().toString()+mData.getColour());
		    
		    mTextSeven.setText(mData.getDesc());
			
		}
	   
	    
	}
    
	/**
	 * For slots 1–4, scans datas and keeps the last entry whose index matches the slot; if none
	 * matches, the empty CommodityData created first is passed to nextStep. Slot 5 opens
	 * AppDetailSenceActivity with the big QR image. Any exception is printed and the click is
	 * otherwise ignored.
	 */
	@Override
	public void onClick(View v) 
	{
		try 
		{
			int id = v.getId();
			if (id == R.id.imagelayout)
			{
				CommodityData mCommodityData = new CommodityData();
				for(int i = 0;i < datas.size();i++)
		    	{
		    		CommodityData comdata = datas.get(i);
		    		if(comdata.getIndex().equals("1"))
		    		{
		    			mCommodityData = comdata;
		    		}
				}
				nextStep(mCommodityData);
			}
			else if (id == R.id.imagelayout2)
			{
				CommodityData mCommodityData = new CommodityData();
				for(int i = 0;i < datas.size();i++)
				{
					CommodityData comdata = datas.get(i);
					
					if(comdata.getIndex().equals("2"))
		    		{
		    			mCommodityData = comdata;
		    		}
				}
				nextStep(mCommodityData);
			}
			else if (id == R.id.imagelayout3)
			{
				CommodityData mCommodityData = new CommodityData();
				for(int i = 0;i < datas.size();i++)
				{
					CommodityData comdata = datas.get(i);
					
					if(comdata.getIndex().equals("3"))
		    		{
		    			mCommodityData = comdata;
		    		}
				}
				nextStep(mCommodityData);
			}
			else if (id == R.id.imagelayout4)
			{
				CommodityData mCommodityData = new CommodityData();
				for(int i = 0;i < datas.size();i++)
				{
					CommodityData comdata = datas.get(i);
					
					if(comdata.getIndex().equals("4"))
		    		{
		    			mCommodityData = comdata;
		    		}
				}
				nextStep(mCommodityData);
			}
			else if (id == R.id.imagelayout5)
			{
				Intent mIntent = new Intent();
				mIntent.setClass(this, AppDetailSenceActivity.class);
				Bundle sence = new Bundle();
				// AppDetailSenceActivity takes its URLs as a string array under "SENCEURL"; a
				// single image is sent as a one-element array.
				String[] urls = new String[1];
				urls[0] = mData.getQrcodesimageBig();
				sence.putStringArray("SENCEURL", urls);
				mIntent.putExtras(sence);
				sence.putInt("index", 0);
				Thread.sleep(200);
				startActivity(mIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Routes on the entry's big type. "LR" opens the activity from setLRIntent with the big room
	 * id, the type and the commodity's gtypeid. "DB" opens the setDBIntent activity for a result
	 * with request code 0, passing the big room id as both "mrid" and "roomid". "IM" shows the big
	 * image in AppDetailSenceActivity, and "VD" plays bigvideo in MovieOpenActivity. Any other
	 * type does nothing, and exceptions are printed and swallowed.
	 */
	private void nextStep(CommodityData data)
	{
		try 
		{
			if(data.getBigtype().equals("LR"))
	    	{
	    		Intent mIntent = setLRIntent();
	    		mIntent.putExtra("mrid", data.getBigroomid());
	    		mIntent.putExtra("ctype", data.getBigtype());
	    		mIntent.putExtra("typeid", mData.getGtypeid());
	    		
	    		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    		startActivity(mIntent);
	    	}
	    	else if(data.getBigtype().equals("DB"))
	    	{
	    		Intent mIntent = setDBIntent();
	    		Bundle mBundle  = new Bundle();
	    		mBundle.putString("mrid", data.getBigroomid());
				mBundle.putString("roomid", data.getBigroomid());
				mBundle.putString("ctype", data.getBigtype());
	    		mIntent.putExtras(mBundle);
	    		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    		startActivityForResult(mIntent, 0);
	    	}
	    	else if(data.getBigtype().equals("IM"))
	    	{
	    		Intent mIntent = new Intent();
				mIntent.setClass(this, AppDetailSenceActivity.class);
				Bundle sence = new Bundle();
				String[] urls = new String[1];
				urls[0] = data.getBigbgimage();
				sence.putStringArray("SENCEURL", urls);
				mIntent.putExtras(sence);
				sence.putInt("index", 0);
				Thread.sleep(200);
				startActivity(mIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    	}
	    	else if(data.getBigtype().equals("VD"))
	    	{
	    		Intent mIntent = new Intent();
				mIntent.setClass(this, MovieOpenActivity.class);
				mIntent.putExtra("movieUrl", data.getBigvideo());
				Thread.sleep(200);
				startActivity(mIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	    	}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    
	}
	
	/**
	 * Because these factories are protected, a subclass can override them to send the DB and LR
	 * routes to different activities.
	 */
	protected Intent setDBIntent()
	{
		return new Intent(CommodityActivity.this,DBActivity.class);
	}
	
	protected Intent setLRIntent()
    {
    	return new Intent(CommodityActivity.this,LiveRoomActivity.class);
    }
}
