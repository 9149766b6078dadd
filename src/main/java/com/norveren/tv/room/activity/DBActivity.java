/*
 * Plays one on-demand room video on a D-pad TV screen: onCreate reads the intent extras, binds the
 * controls and asks the server for the room detail. A successful reply either requests an advert
 * first, whose callbacks then start playback setup one second later, or sets up playback directly
 * in initData. initData loads the stream, resumes from a position saved in the local database and
 * drives a one-second loop that updates the seek bar and time text. onPause saves the position,
 * onStop writes a history entry and pauses, and leaving through onBackPressed sends a
 * viewing-duration log. Left/right keys show the seek layout for three seconds and a click on the
 * seek bar toggles pause.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.repack.sdk.Repacker;
import com.norveren.repack.sdk.Repacker.AdvertListener;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.HistoryVideo;
import com.norveren.sdk.model.Video;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.net.InfoAPIGetliveroomdetailbyroomid;
import com.norveren.tv.room.net.InfoAPIGetliveroomdetailbyroomid.InfoAPIGetliveroomdetailbyroomidResponse;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.BasicResponse.APIFinishCallback;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 点播播放界面
 */
@SuppressLint("NewApi")
public class DBActivity extends BaseActivity implements OnClickListener,
		OnKeyListener, OnSeekBarChangeListener, AdvertListener ,Runnable{
	// 当前播放的位置
	private int position;
	// 弹出seekbar layout
	private LinearLayout mBarLayout;

	/**
	 * Rewind indicator, white while DPAD_LEFT is held and gray after release.
	 */
	private ImageView mLeftImage;

	/**
	 * Shows the play drawable while paused and playstop while playing.
	 */
	private ImageView mMiddleImage;

	/**
	 * Fast-forward indicator, white while DPAD_RIGHT is held and gray after release.
	 */
	private ImageView mRightImage;
	// 总时间
	private TextView mTotalTime;
	// 当前时间
	private TextView mCurrentTime;
	// 当前平台点播列表的直播间
	private LiveRoomDetail mLiveRoomDetail;
	// 保存到本地数据库的视频
	private Video mLocalVideo;
	// 进度条
	private ProgressBar mProgressBar;

	/** 用于展示播放界面的视频view */
	private VideoView mVideo;
	/** 直播流的地址 */
	private String movieUrl;
	// 进度条
	private SeekBar mSeekBar;
	// 暂停
	private boolean isPause = false;
	// 如果按left键弹出seekbar 3秒在隐藏
	private boolean isShow = false;

	/**
	 * Wall-clock milliseconds at onCreate; log() uses it as the start of the viewing period.
	 */
	private long start;
	/**
	 * Time of the last back press that only showed the exit prompt; starting at 0 means the first
	 * press always prompts.
	 */
	private long exitTime = 0;

	private RelativeLayout mSeekLayout;

	/**
	 * Room id from the "mrid" extra, sent in the duration log.
	 */
	private String roomid;
	private String ctype;
	
	/**
	 * History is written in onStop only when both this and savegtypeid came in the intent.
	 */
	private String savectype;
	private String savegtypeid;

	/**
	 * Set when playback completes; it suppresses position saving and the resume toast and lets
	 * back exit without confirmation.
	 */
	private boolean isFinish = false;
	/**
	 * Turns millisecond positions into clock text for the current and total time views.
	 */
	SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Lets only the first advert callback schedule initData, so a pause callback followed by a
	 * finish callback does not set playback up twice.
	 */
	private boolean isfirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UTC keeps a millisecond count from shifting by the device offset, e.g. 3,725,000 ms
		// formats as 01:02:05.
		format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		setContentView(R.layout.activity_dianbo_player);
		start = System.currentTimeMillis();
		roomid = getIntent().getStringExtra("mrid");
		ctype = getIntent().getStringExtra("ctype");
		savectype = getIntent().getStringExtra("savectype");
		savegtypeid = getIntent().getStringExtra("savegtypeid");
		Log.e("ceshi", "rooid="+roomid+" ctype="+ctype);
		// 视频出现的地方
		mVideo = (VideoView) findViewById(R.id.video);
		// 进度条view
		mSeekBar = (SeekBar) DensityUtil.setView(this, R.id.seekbar, mSeekBar);
		// 进度条layout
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
		// 总时间
		mTotalTime = (TextView) DensityUtil.setView(this, R.id.totaltime,
				mTotalTime);
		// 当前时间
		mCurrentTime = (TextView) DensityUtil.setView(this, R.id.currenttime,
				mCurrentTime);
		mProgressBar = (ProgressBar) DensityUtil.setView(this,
				R.id.progressbar, mProgressBar);
		DensityUtil.setTextSize(mTotalTime, 36);
		DensityUtil.setTextSize(mCurrentTime, 36);

		mSeekBar.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setOnKeyListener(this);

		// Focus on the seek bar routes D-pad keys to onKey and centre clicks to onClick.
		mSeekBar.requestFocus();
		mProgressBar.setVisibility(ProgressBar.VISIBLE);
		// 设置VideoView的屏幕展示格式
		mVideo.getHolder().setFormat(PixelFormat.RGBX_8888);

		// mLiveRoomDetail stays null until this request succeeds, which is why onPause and onStop
		// check it first.
		queryLiveRoom();
		final TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		// Hides the tip view after 60 seconds; the null check covers a layout without tv_tip.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(tvTip != null){
					tvTip.setVisibility(View.GONE);
				}
			}
		}, 60 * 1000);
	}

	/**
	 * 初始化播放数据
	 */
	private void initData() {
		// Needs mLiveRoomDetail set; with a null or empty URL nothing is attached and the progress
		// spinner stays visible.
		movieUrl = mLiveRoomDetail.getHlsurl();
		if (movieUrl != null && !movieUrl.equals("")) {
			Uri uri = Uri.parse(mLiveRoomDetail.getHlsurl());
			mVideo.setVideoURI(uri);
			// Back on the video view goes through onBackPressed; returning false leaves the event
			// unconsumed.
			mVideo.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						onBackPressed();
					}
					return false;
				}
			});
			mProgressBar.setVisibility(ProgressBar.VISIBLE);

			mVideo.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					Log.e("ceshi", "setOnPreparedListener=setOnPreparedListener");
					mediaPlayer
							.setOnSeekCompleteListener(new OnSeekCompleteListener() {

								@Override
								public void onSeekComplete(MediaPlayer arg0) {
									// Restarts the refresh loop a second after a seek, because
									// pressing left or right removed it.
									mHandler.postDelayed(runnable, 1000);
								}
							});
					mProgressBar.setVisibility(ProgressBar.INVISIBLE);
					mediaPlayer.setOnInfoListener(new OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer arg0, int arg1,
								int arg2) {
							// 701: 开始缓冲, 702: 缓冲结束
							if (arg1 == 701) {
								mVideo.pause();
								mProgressBar.setVisibility(ProgressBar.VISIBLE);
							} else if (arg1 == 702) {
								dismissProgressDialog();
								mProgressBar.setVisibility(ProgressBar.INVISIBLE);
								mVideo.start();
							}
							return true;
						}
					});
					// The saved Video's duration field holds the playback position in ms, as
					// stored by onPause.
					mLocalVideo = TeaSDK.localDB.getVideoById(mLiveRoomDetail
							.getRoomid());
					 if (mLocalVideo != null) {
					 Log.e("ceshi","position="+	mLocalVideo.getDuration());
					 // The value is joined with "" and parsed back to an int for seekTo.
					 mVideo.seekTo(Integer.parseInt(mLocalVideo.getDuration()+""));
					 if(!isFinish){
						 Log.d("TEA", "继续您之前的观看进度播放");
						 Toast.makeText(getApplicationContext(), "继续您之前的观看进度播放", Toast.LENGTH_SHORT).show();
					 }
					}
					
					// Normal start: the seek bar maximum becomes the duration in ms so progress
					// maps one-to-one onto positions.
					if (!isPause) {
						mSeekBar.setMax(Integer
								.parseInt(mVideo.getDuration() + ""));
						mVideo.start();
						mHandler.postDelayed(runnable, 1000);
					}

					// In the paused case the bar maximum is not set here; the bar and position
					// follow the current position and videoStart resumes and clears isPause.
					if (isPause) {
						mTotalTime.setText(format
								.format(new Date(mVideo.getDuration())));
						mSeekBar.setProgress(Integer.parseInt(mVideo
								.getCurrentPosition() + ""));
						position = Integer.parseInt(mVideo.getCurrentPosition()
								+ "");
						videoStart();
					}

					mTotalTime.setText(format.format(new Date(mVideo
							.getDuration())));
				}
			});
			
			mVideo.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Deleting the saved position makes the next open start from the beginning;
					// the result extra tells the caller playback finished.
					isFinish = true;
					Log.d("ceshi", "mLiveRoomDetail.getRoomid()="+mLiveRoomDetail.getRoomid() + " isFinish="+isFinish);
					TeaSDK.localDB.deleteVideoById(mLiveRoomDetail.getRoomid());
					Intent it = new Intent();
				    it.putExtra("isFinish", true);
					setResult(RESULT_OK, it);
					// With isFinish set, onBackPressed skips the double-press confirmation and
					// goes straight to the finishing path.
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("ceshi", "onResume=onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Before the room detail arrives there is nothing to save.
		if (mLiveRoomDetail == null) {
			return;
		}
		Video video = new Video(mLiveRoomDetail.getRoomid(),
				mVideo.getCurrentPosition());
		 // Duration is not positive before the player is prepared, so no zero position is stored
		 // then.
		 if(!isFinish && mVideo.getDuration() > 0){
		Log.e("ceshi", "onStop mLocalVideo saveVideo: "+video.getDuration());
		 TeaSDK.localDB.saveVideo(video);
		 }	 
	}

	@Override
	protected void onStop() {
		if (mLiveRoomDetail != null) {
			if(savectype != null && savegtypeid != null){
			// History entries are stamped with the current time.
			HistoryVideo historyVideo = new HistoryVideo(
					mLiveRoomDetail.getRoomid(),
					mLiveRoomDetail.getRoomname(), mLiveRoomDetail.getBgimage(),
					System.currentTimeMillis(),savectype,savegtypeid);
			TeaSDK.localDB.saveHistoryVideo(historyVideo);
			}
			// videoPause also shows the seek layout and sets isPause, which decides the branch
			// taken if onPrepared runs again.
			if (!isPause) {
				videoPause();
			}
		}
		Log.e("ceshi", "onStop=onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 请求数据
	 */
	private void queryLiveRoom() {
		// Sends the device id with the "mrid" and "ctype" extras, read again from the intent.
		InfoAPIGetliveroomdetailbyroomid infoAPIGameType = new InfoAPIGetliveroomdetailbyroomid(
				new Device(this).getDeviceid(), getIntent().getStringExtra(
						"mrid"), getIntent().getStringExtra("ctype"));
		new CustomHttpResponseHandler(infoAPIGameType,
				new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// Status 0 is success; 90, 91 and 93 get fixed messages and any other
						// status shows the server's own message.
						dismissProgressDialog();
						switch (response.status) {
						case 0:
							InfoAPIGetliveroomdetailbyroomidResponse infoAPIGetliveroomdetailbyroomidResponse = (InfoAPIGetliveroomdetailbyroomidResponse) response;
							// 视频
							mLiveRoomDetail = infoAPIGetliveroomdetailbyroomidResponse.liveRoomDetail;

							// With the flag at 0 an advert is requested and initData waits for
							// onAdvertPause or onAdvertFinish; otherwise playback is set up at
							// once.
							if (SDKConstants.TEA_ADVERT_FLAG == 0) {
								// 请求广告
								Repacker.getInstance(DBActivity.this)
										.requestAdvert(DBActivity.this,
												SDKConstants.ADVERT_VIDEO, "", SDKConstants.ADVERT_TIP);
								// The spinner is hidden while the advert is shown.
								mProgressBar.setVisibility(ProgressBar.INVISIBLE);
							} else {
								initData();
							}
							break;
						case 90:
							HttpUtil.showHttpError(
									DBActivity.this,
									90,
									"当前网络不稳定，请稍后重试。客服电话：400-000-0000",
									1);
							break;
						case 91:
							HttpUtil.showHttpError(DBActivity.this, 91,
									"服务器数据解析错误",
									1);
							break;
						case 93:
							HttpUtil.showHttpError(DBActivity.this, 93,
									"服务器连接超时",
									1);
							break;
						default:
							HttpUtil.showHttpError(DBActivity.this,
									response.status, response.msg, 1);
							break;
						}
					}
				});
		// 加到队列
		CustomRestClient.execute(infoAPIGameType);
	}

	@Override
	public void onBackPressed() {
		// After completion, exit is immediate with no confirmation.
		if (isFinish) {
			mHandler.removeCallbacks(runnable);
			mHandler.removeCallbacks(advertrunnable);
			try {
				log();
				mHandler.removeCallbacks(advertrunnable);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				super.onBackPressed();
			}
		} else {
			// Example: a press at t=10,000 ms prompts and records 10,000; a press at 12,500 (2,500
			// ms later) exits, one at 14,000 prompts again.
			if (System.currentTimeMillis() - exitTime > 3 * 1000) {
				Toast.makeText(getApplicationContext(), "再点一次退出视频播放",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Both loops are removed first so neither runs on the activity after it finishes.
				mHandler.removeCallbacks(runnable);
				mHandler.removeCallbacks(advertrunnable);
				try {
					log();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally makes the exit happen even if sending the log throws.
					super.onBackPressed();
				}
			}
		}
	}

	private void log() {
		// Duration is whole seconds by integer division, e.g. 95,400 ms gives 95; the reply is
		// only written to the log.
		long end = System.currentTimeMillis();
		InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(
				new Device(this).getDeviceid(), roomid,
				(end - start) / 1000, "DB", start, end, "1");
		new CustomHttpResponseHandler(infoVideodurationlog,
				new APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							Log.d("TEA", "DB LOG OK");
							break;
						default:
							Log.d("TEA", "DB LOG NO :" + response.status + ","
									+ response.msg);
							break;
						}
					}
				});
		// 加到队列
		CustomRestClient.execute(infoVideodurationlog);
	}

	/**
	 * 视频暂停
	 */
	public void videoPause() {
		// Cancelling the pending hide keeps the seek layout visible for as long as playback is
		// paused.
		mBarHandler.removeCallbacks(mBarRunnable);
		mSeekLayout.setVisibility(View.VISIBLE);
		mMiddleImage.setImageResource(R.drawable.play);
		isPause = true;
		mVideo.pause();
	}

	/**
	 * 视频开始
	 */
	public void videoStart() {
		// Playing again hides the seek layout three seconds later through mBarRunnable.
		mMiddleImage.setImageResource(R.drawable.playstop);
		mBarHandler.removeCallbacks(mBarRunnable);
		mBarHandler.postDelayed(mBarRunnable, 3000);
		isPause = false;
		mVideo.start();
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		if (i == R.id.seekbar) {
			// Toggles playback; pausing also requests a pause advert when the advert flag is 0.
			if (!isPause) {
				videoPause();
				
				if (SDKConstants.TEA_ADVERT_FLAG == 0) {
					// 请求广告
					Repacker.getInstance(DBActivity.this).requestAdvert(
							DBActivity.this, SDKConstants.ADVERT_PAUSE, "", SDKConstants.ADVERT_TIP);
				}else{
					Log.d("TEA", "close advert");
				}
				
			} else if (isPause) {
				videoStart();
			}
		} 

	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		// rewind
		if (arg1 == KeyEvent.KEYCODE_DPAD_LEFT && arg2.getAction() == KeyEvent.ACTION_DOWN) {
			// Each press restarts the three-second hide timer and stops the refresh loop so it
			// does not overwrite the bar while seeking.
			mSeekLayout.setVisibility(View.VISIBLE);
			mBarHandler.removeCallbacks(mBarRunnable);
			mBarHandler.postDelayed(mBarRunnable, 3000);
			isShow = true;
			mHandler.removeCallbacks(runnable);
			mLeftImage.setImageResource(R.drawable.playleftwhite);

		}
		if (arg1 == KeyEvent.KEYCODE_DPAD_LEFT && arg2.getAction() == KeyEvent.ACTION_UP) {
			mLeftImage.setImageResource(R.drawable.playleftgray);
		}
		// fastforward
		if (arg1 == KeyEvent.KEYCODE_DPAD_RIGHT && arg2.getAction() == KeyEvent.ACTION_DOWN) {

			mSeekLayout.setVisibility(View.VISIBLE);
			isShow = true;
			mBarHandler.removeCallbacks(mBarRunnable);
			mBarHandler.postDelayed(mBarRunnable, 3000);
			mHandler.removeCallbacks(runnable);
			mRightImage.setImageResource(R.drawable.playrightwhite);

		}

		if (arg1 == KeyEvent.KEYCODE_DPAD_RIGHT && arg2.getAction() == KeyEvent.ACTION_UP) {
			mRightImage.setImageResource(R.drawable.playrightgray);
		}

		// Returning false leaves the key to the seek bar's own handling, which moves its progress.
		return false;
	}

	// 隐藏seekbar
	private Runnable mBarRunnable = new Runnable() {

		@Override
		public void run() {
			// While paused the layout stays visible, so it is hidden only during playback.
			if (!isPause) {
				mSeekLayout.setVisibility(View.INVISIBLE);
				mSeekBar.requestFocus();
				isShow = false;
			}
		}
	};

	/**
	 * Both handlers are created with the activity on its main thread, so their runnables touch
	 * views on that thread.
	 */
	private Handler mHandler = new Handler();
	private Handler mBarHandler = new Handler();

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes seek; the refresh loop's setProgress calls report fromUser false and
		// do not loop back into seekTo.
		int position = seekBar.getProgress();
		if (fromUser) {
			mVideo.seekTo(position);

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// 每秒刷新进度条和当前时间，播放到结尾时停止
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Bar and time both use milliseconds because the bar maximum is the duration in ms.
			mSeekBar.setProgress(Integer.parseInt(mVideo.getCurrentPosition()
					+ ""));
			position = Integer.parseInt(mVideo.getCurrentPosition() + "");
			mCurrentTime.setText(format.format(new Date(Integer.parseInt(mVideo
					.getCurrentPosition() + "")))
					+ "/");

			// The loop reschedules itself every second until the position equals the duration.
			if (mVideo.getCurrentPosition() != mVideo.getDuration()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onAdvertPause() {
		Log.d("TEA", "onAdvertPause");
		// Runs only on the first call; later advert callbacks are ignored.
		if (isfirst) {
			isfirst = false;
			mHandler.removeCallbacks(advertrunnable);
			mHandler.postDelayed(advertrunnable, 1000);
		}
	}

	@Override
	public void onAdvertFinish() {
		Log.d("TEA", "onAdvertFinish");
		// Same one-time guard as onAdvertPause, so whichever callback comes first starts playback.
		if (isfirst) {
			isfirst = false;
			mHandler.removeCallbacks(advertrunnable);
			mHandler.postDelayed(advertrunnable, 1000);
		}
	}

	private Runnable advertrunnable = new Runnable() {

		@Override
		public void run() {
			// Runs playback setup one second after the first advert callback.
			initData();
		}
	};
	@Override
	public void run() {
		// Sets the seek bar to the current position once, without rescheduling.
		mSeekBar.setProgress(Integer.parseInt(mVideo.getCurrentPosition()+""));
	}
}
