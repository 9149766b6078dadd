/*
 * Plays the video whose URL arrives in the "mrid" intent extra. A progress dialog covers the
 * screen until the VideoView is prepared; playback then starts and isInit is set. Clicking the
 * video toggles between pause and play and shows or hides an overlay image. The activity closes
 * only on a second back press within 3 s. While the dialog is up, its key listener lets back leave
 * at once if the video is not yet prepared.
 */
package com.norveren.tv.room.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGetlivestreambyroomid;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

/**
 * 
 * @ClassName: PollingRoomActivity
 * @Description: (视频播放Activity)
 * 
 */
public class PollingRoomActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener
{
	private VideoView mVideo;
	private String movieUrl;
	private String roomid;
	private LiveRoom mLiveRoom;
	/**
	 * Turns true only in onPrepared. onKey uses it to choose between an immediate exit and the
	 * double-press check.
	 */
	private boolean isInit = false;
	private ImageView mImage;
	private boolean btnFlag;
	/**
	 * Time of the last warning toast. Because it starts at 0, the first back press always warns.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		movieUrl = getIntent().getStringExtra("mrid");
		Log.e("ceshi", "PollingRoomActivity=" + movieUrl);
		setContentView(R.layout.activity_video);
		mImage = (ImageView) DensityUtil.setView(PollingRoomActivity.this, R.id.image, mImage);
		mVideo = (VideoView) this.findViewById(R.id.video);
		showProgressDialog();
		initData();

	}

	private void initData()
	{
		// A null or empty URL sets up no player, listeners or click handling.
		if (movieUrl != null && !movieUrl.equals(""))
		{
			showProgressDialog();
			Uri uri = Uri.parse(movieUrl);
			mVideo.setVideoURI(uri);
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{

				@Override
				public void onPrepared(MediaPlayer arg0)
				{
					dismissProgressDialog();
					isInit = true;
					mVideo.start();

				}

			});
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer arg0)
				{
					// Completion goes through the overridden onBackPressed. The activity closes
					// only if a back press came within the last 3 s; otherwise the toast is shown.
					PollingRoomActivity.this.onBackPressed();
				}
			});

			// The dialog receives key events while it is showing, so this listener is what handles
			// the back key before playback starts.
			this.mProgressiveDialog.setOnKeyListener(this);
			mVideo.setOnClickListener(this);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Example: at t=10000 ms with exitTime 0 the difference is greater than 3000, so a toast
		// is shown and exitTime becomes 10000. At 11500 the difference is 1500, so the activity
		// finishes. At 14001 the difference would be 4001, which warns again.
		if ((System.currentTimeMillis() - exitTime) > 3000)
		{
			Toast.makeText(getApplicationContext(), "再点一次退出视频播放", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else
		{
			super.onBackPressed();
		}

	}

	
	private void queryLiveRoom()
	{
		if (roomid != null && !roomid.equals(""))
		{
			final InfoAPIGetlivestreambyroomid mInfoAPIGetlivestreambyroomid = new InfoAPIGetlivestreambyroomid(roomid);

			new CustomHttpResponseHandler(
					mInfoAPIGetlivestreambyroomid, new BasicResponse.APIFinishCallback()
					{

						@Override
						public void OnRemoteApiFinish(BasicResponse resp)
						{
							int statusCode = resp.status;
							switch (statusCode)
							{
							case 0:
								InfoAPIGetlivestreambyroomid.InfoAPIGetlivestreambyroomidResponse mResponse = (InfoAPIGetlivestreambyroomid.InfoAPIGetlivestreambyroomidResponse) resp;
								mLiveRoom = mResponse.liveRoom;
								PollingRoomActivity.this.initData();
								break;
							case 90:
								break;
							case 91:
								break;
							case 93:
								break;
							default:
								HttpUtil.showHttpError(PollingRoomActivity.this, statusCode,resp.msg, 1);
								break;
							}

						}
					});
			CustomRestClient.execute(mInfoAPIGetlivestreambyroomid);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mVideo != null)
		{
			// Stops and releases playback when the activity leaves the foreground.
			mVideo.stopPlayback();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mVideo.stopPlayback();
	}

	@Override
	public void onClick(View v)
	{
		if (mVideo.isPlaying())
		{
			mVideo.pause();
			mImage.setVisibility(View.VISIBLE);
		} else if (!mVideo.isPlaying())
		{
			mVideo.start();
			mImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Before the video is prepared, back skips the double-press check. After it, back goes
		// through that check.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!this.isInit)
			{
				super.onBackPressed();
			} else
			{
				onBackPressed();
			}

		}
		// Returning false leaves the key to the dialog's own handling as well.
		return false;
	}
}
