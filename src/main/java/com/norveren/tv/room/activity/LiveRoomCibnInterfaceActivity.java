/*
 * Plays a live room's HLS stream in a VideoView. onCreate reads the room id from the intent's mrid
 * extra, shows a progress dialog and queries the room's details; on success, initData sets the
 * stream URI and starts playback once the player is prepared. onResume reloads the stream whenever
 * details are already loaded, while onPause and onDestroy stop playback. Tapping the video toggles
 * a bottom bar whose refresh button reloads the stream, and when playback completes the activity
 * calls onBackPressed.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.net.InfoAPIGetfirstliveroombytypeid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

public class LiveRoomCibnInterfaceActivity extends BaseActivity implements
		View.OnClickListener {

	private VideoView mVideo;
	private TextView mRefresh;
	private RelativeLayout mLayout;
	private String movieUrl;
	private boolean btnFlag;
	
	private String roomid;
	
	/**
	 * Set only by a successful query; initData and onResume do nothing with the stream until it is
	 * set.
	 */
	private LiveRoomDetail mLiveRoomDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roomid = getIntent().getStringExtra("mrid");

		setContentView(R.layout.activity_video_zhibo);
		// The progress dialog is dismissed in onPrepared, or when there is no URL or a 90/91/93
		// error. If there is no room id, it stays on screen.
		showProgressDialog();
		mVideo = (VideoView) findViewById(R.id.video);
		mRefresh = (TextView) DensityUtil.setView(this, R.id.refresh,mRefresh);
		DensityUtil.setTextSize(mRefresh, 36);
		mLayout = (RelativeLayout) DensityUtil.setView(this,R.id.bottomlayout,mLayout);
		mRefresh.setText("刷新");
		
		// Refresh reloads the stored URL without querying again, and hides the bottom bar.
		mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("ceshi", "刷新");
				showProgressDialog();
				initData();
				mLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		queryLiveRoom();
		
		
	}

	@SuppressLint("NewApi")
	private void initData() {
		if (null!=mLiveRoomDetail) {
			movieUrl = mLiveRoomDetail.getHlsurl();
			// A null or empty HLS URL leaves the video unset, dismisses the progress dialog and returns.
			if (null == movieUrl || "".equals(movieUrl)) {
				dismissProgressDialog();
				Toast.makeText(this, "暂无直播", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Uri uri = Uri.parse(movieUrl);
				mVideo.setVideoURI(uri);
				mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer arg0) {
						//dismiss progress now
						dismissProgressDialog();

						
						mVideo.start();
					}
				});
				mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						onBackPressed();
					}
				});
				mVideo.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Runs only for a non-null, non-empty room id; the success branch stores the detail and calls
	 * initData.
	 */
	private void queryLiveRoom() {
		if (null!=roomid&&!roomid.equals("")) {
			Device device = new Device(this);
			InfoAPIGetfirstliveroombytypeid infoAPIGameType = new InfoAPIGetfirstliveroombytypeid(
					device.getDeviceid(), roomid);
			new CustomHttpResponseHandler(
					infoAPIGameType, new BasicResponse.APIFinishCallback() {
						@Override
						public void OnRemoteApiFinish(BasicResponse apiResponse) {

							int status = apiResponse.status;
							switch (status) {
							case 0:
								InfoAPIGetfirstliveroombytypeid.InfoAPIGetfirstliveroombytypeidResponse response = (InfoAPIGetfirstliveroombytypeid.InfoAPIGetfirstliveroombytypeidResponse) apiResponse;
								mLiveRoomDetail = response.liveRoomDetail;
								initData();
								break;
							// Statuses 90, 91 and 93 dismiss the progress dialog and show the
							// returned message.
							case 90:
							case 91:
							case 93:
								dismissProgressDialog();
								Toast.makeText(LiveRoomCibnInterfaceActivity.this,
										apiResponse.msg, Toast.LENGTH_SHORT).show();
								break;
							// Any other status is handed to HttpUtil.showHttpError with the
							// returned message.
							default:
								HttpUtil.showHttpError(
										LiveRoomCibnInterfaceActivity.this,
										status,
										apiResponse.msg,
										1);
								break;
							}
						}
					});
			CustomRestClient.execute(infoAPIGameType);
		}
	}

	/**
	 * onResume also runs right after onCreate, but mLiveRoomDetail is still null at that point.
	 * Only later resumes, after a successful query, reload the stream that onPause stopped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (null != mLiveRoomDetail) {
			showProgressDialog();
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mVideo)
			mVideo.stopPlayback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideo.stopPlayback();
	}

	/**
	 * Toggles the bottom bar and focuses refresh when the bar appears; a bar that is GONE is left
	 * unchanged.
	 */
	@Override
	public void onClick(View arg0) {
		if (mLayout.getVisibility() == View.VISIBLE) {
			mLayout.setVisibility(View.INVISIBLE);
		}else if (mLayout.getVisibility() == View.INVISIBLE){
			mLayout.setVisibility(View.VISIBLE);
			mRefresh.requestFocus();
		}
	}

}
