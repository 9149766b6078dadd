/*
 * Plays a video and then the ids listed in the "videoarr" extra as one playlist, with a
 * D-pad-driven seek bar overlay, and reports watch time to a server. When adverts are enabled,
 * onCreate requests one and its pause/finish callback posts advertrunnable, which builds the
 * player via iniYoukuDat; otherwise the player is built at once. The player monitor advances
 * pindex on completion, and each later item goes through another advert request whose callback,
 * with first now false, posts prunnable to play index pindex. Resume positions are saved to the
 * local database in onPause/onStop and read back in onPrepared.
 */
package com.norveren.tv.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.repack.sdk.Repacker;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.youku.player.LoadFailure;
import com.youku.player.PlayerError;
import com.youku.player.PlayerMonitor;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.widget.YoukuScreenView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CartoonActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, SeekBar.OnSeekBarChangeListener, Repacker.AdvertListener,
		Runnable {
	private YoukuScreenView mScreenContainer;
	private YoukuVideoPlayer mYoukuVideoPlayer = null;
	private SeekBar mSeekBar;
	private RelativeLayout mSeekLayout;
	private Handler mHandler;
	private String romid;
	private LinearLayout mBarLayout;
	/**
	 * Set by videoPause and cleared by videoStart; onClick toggles on it, and mBarRunnable leaves
	 * the overlay visible while it is true.
	 */
	private boolean isPause = false;
	private ImageView mLeftImage, mRightImage, mMiddleImage;
	private TextView mTotalTime, mCurrentTime;
	private ProgressBar mProgressBar;
	private boolean isShow = false;
	private Handler mBarHandler;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 3000 ms of it
	 * closes the activity.
	 */
	private long exitTime = 0l;
	/**
	 * Set when the last playlist item completes; it blocks saving a resume position and lets
	 * onBackPressed close at once. onPlayItemChanged resets it for a later item.
	 */
	private boolean isFinish = false;
	/**
	 * Wall-clock ms when viewing of the current item began; log() reports (end - start) / 1000
	 * whole seconds, so 95,400 ms gives 95.
	 */
	private long start;
	private String videoid, videourl, videoarr;
	private Video mCartoonVideo;
	/**
	 * Latest playback position in ms sampled by runnable; onPause and onStop store it as the
	 * resume point.
	 */
	private int position;
	/**
	 * Copy of romid taken before romid is nulled when the player is built, so log() still has it.
	 */
	private String rid;
	/**
	 * True until the first item completes or the up key skips ahead; advert callbacks use it to
	 * choose between building the player and playing the next index.
	 */
	private boolean first;
	/**
	 * pindex is the player list index now wanted; plength counts the list: videoid plus each
	 * non-empty entry of videoarr.
	 */
	private int pindex, plength;
	/**
	 * Formats millisecond values as HH:mm:ss; with the zone set to GMT in onCreate, 3,725,000 ms
	 * prints 01:02:05.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));// 使用 GMT 时区，时长按原值格式化

		setContentView(R.layout.activity_cartoon);

		mHandler = new Handler();
		mBarHandler = new Handler();

		start = System.currentTimeMillis();

		romid = getIntent().getStringExtra("romid");

		rid = romid;
		first = true;

		videoid = getIntent().getStringExtra("videoid");
		videourl = getIntent().getStringExtra("videourl");
		videoarr = getIntent().getStringExtra("videoarr");

		Log.d("TEA", romid + "," + videoid + "," + videourl);

		mSeekBar = (SeekBar) DensityUtil.setView(this, R.id.seekbar, mSeekBar);
		mSeekLayout = (RelativeLayout) DensityUtil.setView(this,
				R.id.seekBarLayout, mSeekLayout);
		mBarLayout = (LinearLayout) DensityUtil.setView(this, R.id.barlayout,
				mBarLayout);
		mLeftImage = (ImageView) DensityUtil.setView(this, R.id.leftimage,
				mLeftImage);
		mMiddleImage = (ImageView) DensityUtil.setView(this, R.id.middleimage,
				mMiddleImage);
		mRightImage = (ImageView) DensityUtil.setView(this, R.id.rightimage,
				mRightImage);
		mTotalTime = (TextView) DensityUtil.setView(this, R.id.totaltime,
				mTotalTime);
		mCurrentTime = (TextView) DensityUtil.setView(this, R.id.currenttime,
				mCurrentTime);
		mProgressBar = (ProgressBar) DensityUtil.setView(this,
				R.id.progressbar, mProgressBar);

		DensityUtil.setTextSize(mTotalTime, 36);
		DensityUtil.setTextSize(mCurrentTime, 36);

		mSeekBar.setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(this);

		mSeekBar.setOnKeyListener(this);
		// The seek bar holds focus so D-pad keys reach onKey.
		mSeekBar.requestFocus();

		mProgressBar.setVisibility(View.VISIBLE);

		mScreenContainer = (YoukuScreenView) DensityUtil.setView(this,
				R.id.screen_container, mScreenContainer);

		// With adverts on (flag 0) the player is built only once the advert reports pause or
		// finish; with them off it is built now, but only if a video id was passed.
		if (SDKConstants.TEA_ADVERT_FLAG == 0) {
			Repacker.getInstance(this).requestAdvert(this,
					SDKConstants.ADVERT_VIDEO, "", SDKConstants.ADVERT_TIP);
		} else {
			Log.d("TEA", "close advert");
			if (!TextUtils.isEmpty(videoid)) {
				romid = null;
				iniYoukuDat();
			}
		}
	}

	/**
	 * Builds a new player on the screen view, loads a list whose item 0 is videoid followed by
	 * each non-empty ';'-separated id from videoarr, registers the monitor and starts playback.
	 * For videoarr "a;;b;" the list is videoid, a, b and plength is 3.
	 */
	private void iniYoukuDat() {

		Log.d("TEA", "iniYoukuDat");

		// Stored resume record for this id; onPrepared seeks only when it is non-null.
		mCartoonVideo = TeaSDK.localDB.getVideoById(videoid);

		mYoukuVideoPlayer = new YoukuVideoPlayer(getApplicationContext());
		mYoukuVideoPlayer.setScreenView(mScreenContainer);
		// 添加播放地址，初始化播放器
		ArrayList<PlayItemBuilder> playitem = new ArrayList<PlayItemBuilder>();
		PlayItemBuilder p = new PlayItemBuilder(videoid);
		playitem.add(p);
		pindex = 0;
		plength = 1;
		String[] pp = videoarr.split(";");
		for (String m : pp) {
			if (!TextUtils.isEmpty(m)) {
				playitem.add(new PlayItemBuilder(m));
				plength++;
			}
		}

		mYoukuVideoPlayer.setDataSource(playitem, 0);
		// 设置视频回调
		mYoukuVideoPlayer.setPlayerMonitor(new PlayerMonitor() {

			@Override
			public void onSeekComplete() {
				Log.d("TEA", "onSeekComplete");
				// Restarts progress polling, which onKey cancels when left or right is pressed.
				mHandler.postDelayed(runnable, 1000);
			}

			@Override
			public void onBufferingSize(int percent) {
			}

			@Override
			public void onBuffering(int percent, boolean flag, int another_percent) {

			}

			@Override
			public void onPlay() {

			}

			@Override
			public void onPause() {

			}

			// Each finished item advances pindex; once it reaches plength the video's record is
			// deleted, its id returned and the activity closed. Otherwise an advert is requested,
			// and its callback plays index pindex through prunnable. With plength 3, the third
			// completion makes pindex 3 and closes.
			@Override
			public void onComplete() {
				Log.d("TEA", "onComplete");
				// With first false, advert callbacks post prunnable instead of rebuilding the
				// player.
				first = false;
				pindex++;
				if (pindex >= plength) {
					isFinish = true;
					TeaSDK.localDB.deleteVideoById(videoid);
					Intent it = new Intent();
					it.putExtra("videoid", videoid);
					setResult(Activity.RESULT_OK, it);
					// With isFinish set, onBackPressed cancels the callbacks, logs and closes the
					// activity without the double-press check.
					onBackPressed();
				} else {
					Log.d("TEA",
							pindex + "," + plength + ","
									+ mYoukuVideoPlayer.getVideoList().size());
					Repacker.getInstance(CartoonActivity.this).requestAdvert(
							CartoonActivity.this, SDKConstants.ADVERT_VIDEO, "",
							SDKConstants.ADVERT_TIP);
				}
			}

			@Override
			public void onSkipHeader() {

			}

			@Override
			public void onSkipTail() {

			}

			@Override
			public void onPlayItemChanged(PlayItemBuilder currentPlayItem,
					int index) {
				Log.d("TEA",
						"onPlayItemChanged: " + currentPlayItem.getVid());
				// A non-zero pindex means a later item started: the previous item's watch time is
				// logged, its record deleted, and videoid and start switched to the new item.
				// Clearing mCartoonVideo keeps onPrepared from seeking the new item to the old
				// resume point.
				if (pindex != 0) {
					log();
					TeaSDK.localDB.deleteVideoById(videoid);
					videoid = currentPlayItem.getVid();
					mCartoonVideo = null;

					start = System.currentTimeMillis();

					isFinish = false;
				}
			}

			@Override
			public void onDefinitionChanged() {

			}

			@Override
			public void onPrepared() {
				Log.d("TEA", "onPrepared");
				mProgressBar.setVisibility(View.INVISIBLE);

				// The saved record's duration field holds the position stored by onPause/onStop,
				// so the seek resumes where viewing stopped.
				if (mCartoonVideo != null) {
					mYoukuVideoPlayer.seekTo(Integer.parseInt(""
							+ mCartoonVideo.getDuration()));
					if (!isFinish) {
						Log.d("TEA", "继续您之前的观看进度播放");
						Toast.makeText(getApplicationContext(), "继续您之前的观看进度播放",
								Toast.LENGTH_SHORT).show();
					}
				}

				// Max is the total duration in ms, the same unit runnable sets as progress and
				// onProgressChanged passes to seekTo.
				mSeekBar.setMax(Integer.parseInt(""
						+ mYoukuVideoPlayer.getDuration()));
				mTotalTime.setText(format.format(new Date(mYoukuVideoPlayer
						.getDuration())));
				mHandler.postDelayed(runnable, 1000);

			}

			@Override
			public void onPreviousNextStateChange(boolean hasPrevious,
					boolean hasNext) {

			}

			@Override
			public void onPreparing() {

			}

			@Override
			public void onError(PlayerError error) {

			}

			@Override
			public void onVideoClick() {

			}

			@Override
			public void onStop() {

			}

			@Override
			public void onStartLoading() {

			}

			@Override
			public void onLoadSuccess() {

			}

			@Override
			public void onLoadFail(LoadFailure error,
					HashMap<String, Object> result) {
			}

			@Override
			public void onPlayOver(PlayItemBuilder currentPlayItem) {

			}

			@Override
			public void onDecodeChanged(boolean is_hard, int p1, int p2) {

			}

			@Override
			public void onProgressUpdated(int progress, int total) {

			}

			@Override
			public void onShowPauseAdvert() {

			}

			@Override
			public void onDismissPauseAdvert() {

			}
		});

		mYoukuVideoPlayer.play();
		Log.d("TEA",
				mYoukuVideoPlayer.getCurrentDefinition() + "");

	}

	// 每秒刷新进度条和当前时间，播放到结尾时停止刷新
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// If the player is null nothing is updated and polling continues; otherwise it stops
			// only when position exactly equals duration.
			if (mYoukuVideoPlayer != null) {
				mSeekBar.setProgress(Integer.parseInt(mYoukuVideoPlayer
						.getCurrentPosition() + ""));
				// Kept for the resume save in onPause and onStop.
				position = Integer.parseInt(mYoukuVideoPlayer
						.getCurrentPosition() + "");
				mCurrentTime.setText(format.format(new Date(mYoukuVideoPlayer
						.getCurrentPosition())) + "/");
				if (mYoukuVideoPlayer.getCurrentPosition() == mYoukuVideoPlayer
						.getDuration()) {
					return;
				}
			}
			mHandler.postDelayed(runnable, 1000);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("TEA", "onResume=onResume mVideoDefault");

		if (mYoukuVideoPlayer != null) {
			// Paired with endSession in onPause.
			mYoukuVideoPlayer.startSession(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mYoukuVideoPlayer != null) {
			mYoukuVideoPlayer.endSession(this);
			// Stores the current position as resume point unless the playlist finished; onStop
			// repeats the same save.
			if (!isFinish && !TextUtils.isEmpty(videoid)) {
				Video mCartoonVideo = new Video(videoid, position);
				TeaSDK.localDB.saveVideo(mCartoonVideo);
				Log.d("TEA", "onPause mCartoonVideo saveVideo: "
						+ mCartoonVideo.getDuration());
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mYoukuVideoPlayer != null) {
			if (!TextUtils.isEmpty(videoid)) {
				Video mCartoonVideo = new Video(videoid, position);
				if (!isFinish) {
					TeaSDK.localDB.saveVideo(mCartoonVideo);
					Log.d("TEA",
							"onStop mCartoonVideo saveVideo: "
									+ mCartoonVideo.getDuration());
				}

			}
			// Pauses and shows the overlay if the user had not paused already.
			if (!isPause) {
				videoPause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Polling is cancelled before release so no queued tick reads a released player.
		mHandler.removeCallbacks(runnable);
		if (mYoukuVideoPlayer != null) {
			mYoukuVideoPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * When isFinish is set it logs and closes at once. Otherwise the first press shows a toast and
	 * records the time, and a second press within 3000 ms logs watch time, returns the current
	 * videoid as result and closes. log() sits in try/finally so a failure there never blocks
	 * closing.
	 */
	@Override
	public void onBackPressed() {
		if (isFinish) {
			mHandler.removeCallbacks(runnable);
			// A pending advertrunnable would otherwise rebuild the player after closing.
			mHandler.removeCallbacks(advertrunnable);
			try {
				log();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				super.onBackPressed();
			}
		} else {
			if ((System.currentTimeMillis() - exitTime) > 3000) {
				Toast.makeText(getApplicationContext(), "再点一次退出视频播放",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				Log.d("TEA", "onBackPressed");
				mHandler.removeCallbacks(runnable);
				mHandler.removeCallbacks(advertrunnable);
				try {
					log();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!TextUtils.isEmpty(videoid)) {
						Intent it = new Intent();
						it.putExtra("videoid", videoid);
						setResult(Activity.RESULT_OK, it);
					}
					Log.d("TEA", "super.onBackPressed()");
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Sends the current item's watch time in seconds from start to now, with the device id and
	 * rid; the callback only logs status 0 as success or any other status with its message, with
	 * no retry.
	 */
	private void log() {
		long end = System.currentTimeMillis();

		InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(
				new Device(this).getDeviceid(), rid, (end - start) / 1000,
				"DM", start, end, "1");
		new CustomHttpResponseHandler(
				infoVideodurationlog, new BasicResponse.APIFinishCallback() {

					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							Log.d("TEA", "DB LOG OK");
							break;
						default:
							Log.d("TEA", "DB LOG NO :"
									+ response.status + "," + response.msg);
							break;
						}
					}
				});
		CustomRestClient.execute(infoVideodurationlog);
	}

	/**
	 * Shows the overlay, cancels its auto-hide so it stays up, and pauses playback.
	 */
	public void videoPause() {
		mBarHandler.removeCallbacks(mBarRunnable);
		mSeekLayout.setVisibility(View.VISIBLE);
		if (mMiddleImage != null) {
			mMiddleImage.setImageResource(R.drawable.play);
		}

		if (mYoukuVideoPlayer != null) {
			mYoukuVideoPlayer.pause();
		}
		isPause = true;
	}

	/**
	 * Resumes playback and schedules the overlay to hide 3 seconds later.
	 */
	public void videoStart() {
		mMiddleImage.setImageResource(R.drawable.playstop);
		mBarHandler.removeCallbacks(mBarRunnable);
		if (mYoukuVideoPlayer != null) {
			mYoukuVideoPlayer.play();
		}
		mBarHandler.postDelayed(mBarRunnable, 3000);
		isPause = false;
	}

	/**
	 * Hides the overlay and refocuses the seek bar, unless playback is paused.
	 */
	private Runnable mBarRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isPause) {
				mSeekLayout.setVisibility(View.INVISIBLE);
				mSeekBar.requestFocus();
				isShow = false;
			}
		}
	};
	
	// 播放列表中的下一集
	private Runnable prunnable = new Runnable() {
		@Override
		public void run() {
			// pindex was already advanced by onComplete or the up key before the advert that posts
			// this.
			mYoukuVideoPlayer.playIndex(pindex);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seekbar:
			if (!isPause) {
				videoPause();
			} else if (isPause) {
				videoStart();
			}
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Left/right press shows the overlay, restarts its 3-second hide timer and stops progress
		// polling so the bar is not overwritten while the user moves it; onSeekComplete restarts
		// polling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mSeekLayout.setVisibility(View.VISIBLE);
			mBarHandler.removeCallbacks(mBarRunnable);
			mBarHandler.postDelayed(mBarRunnable, 3000);
			isShow = true;
			mHandler.removeCallbacks(runnable);
			mLeftImage.setImageResource(R.drawable.playleftwhite);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_UP) {
			mLeftImage.setImageResource(R.drawable.playleftgray);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			mSeekLayout.setVisibility(View.VISIBLE);
			isShow = true;
			mBarHandler.removeCallbacks(mBarRunnable);
			mBarHandler.postDelayed(mBarRunnable, 3000);
			mHandler.removeCallbacks(runnable);
			mRightImage.setImageResource(R.drawable.playrightwhite);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_UP) {
			mRightImage.setImageResource(R.drawable.playrightgray);
		}
		// 上键：停止当前视频，请求广告后播放下一集
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				&& event.getAction() == KeyEvent.ACTION_UP
				&& mYoukuVideoPlayer != null && pindex < plength - 1) {
			// The index is only advanced while a later item remains in the list.
			first = false;
			pindex++;
			// Stops the current item; the advert callback then plays index pindex.
			mYoukuVideoPlayer.stop();
			Repacker.getInstance(CartoonActivity.this).requestAdvert(
					CartoonActivity.this, SDKConstants.ADVERT_VIDEO, "",
					SDKConstants.ADVERT_TIP);
		}
		// Returning false lets the seek bar's own key handling move its progress, which
		// onProgressChanged turns into a seek.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only user-driven changes seek; runnable's setProgress calls arrive with fromUser false,
		// so polling never triggers a seek.
		int position = seekBar.getProgress();
		if (fromUser) {
			if (mYoukuVideoPlayer != null) {
				mYoukuVideoPlayer.seekTo(position);
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void run() {

	}

	/**
	 * Builds the player for the first play after an advert; nulling romid leaves rid as the only
	 * copy.
	 */
	private Runnable advertrunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("TEA", "advertrunnable");
			if (!TextUtils.isEmpty(videoid)) {
				romid = null;
				iniYoukuDat();
			}
		}
	};

	/**
	 * Before the first item completes this builds the player after 1 s; afterwards it cancels any
	 * pending build and plays index pindex after 1 s.
	 */
	@Override
	public void onAdvertPause() {
		Log.d("TEA", "CartoonActivity onAdvertPause");
		if(first){
			mHandler.postDelayed(advertrunnable, 1000);
		}else{
			mHandler.removeCallbacks(advertrunnable);
			mHandler.postDelayed(prunnable, 1000);
		}
	}

	/**
	 * Same choice as onAdvertPause, so either advert outcome leads to playback.
	 */
	@Override
	public void onAdvertFinish() {
		Log.d("TEA", "CartoonActivity onAdvertFinish");
		if(first){
			mHandler.postDelayed(advertrunnable, 1000);
		}else{
			mHandler.removeCallbacks(advertrunnable);
			mHandler.postDelayed(prunnable, 1000);
		}
	}
}
