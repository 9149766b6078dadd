/*
 * Plays one live room's HLS stream in a VideoView with a scrolling comment overlay fed by a chat
 * connection. onCreate reads the room id, wires the refresh and comment buttons, and calls
 * queryLiveRoom. A successful query stores the room, then either requests an advert or calls
 * initData directly; when an advert runs, its pause and finish callbacks post advertrunnable,
 * which calls initData. initData builds the overlay through iniDanmaku, which connects chat
 * through iniChat, and then opens the video. Chat messages pass through checkDanmu and addDanmaku,
 * and every teardown stops whichever chat client is active before releasing mDanmakuView.
 */
package com.norveren.tv.room.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.steven.mqtt.MqttController;
import cn.steven.mqtt.MqttHandler;

import com.norveren.repack.sdk.Repacker;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Device;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIGetlivestreambyroomid;
import com.norveren.tv.room.net.InfoQuerybarragesensitiveword;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;
import com.evveRo.Client.evveRoClient;
import com.evveRo.Client.evveRoEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public class LiveRoomActivity extends BaseActivity implements
		DialogInterface.OnKeyListener, View.OnClickListener, Repacker.AdvertListener, LiveDialogView.ILiveChannel {

	/**
	 * Set true in onPrepared once the stream first plays; it decides whether onResume reopens the
	 * stream and which back path onKey takes.
	 */
	private boolean isInit = false;
	private VideoView mVideo;
	private String movieUrl;
	private LiveRoom mLiveRoom;
	/**
	 * Time of the last back press that only showed the exit toast; a second press within 3000 ms
	 * of it leaves the activity.
	 */
	private long exitTime = 0;
	private String roomid, ctype, typeid;
	private TextView tvTip, mRefresh;
	private long start;// 每次进入看的起始时间
	/**
	 * Lets the first successful query build the channel dialog; later queries, such as those from
	 * freshChannel, reuse that dialog.
	 */
	private boolean isfirst;
	private LiveDialogView popUpWindow;
	private RelativeLayout mLayout;
	private IDanmakuView mDanmakuView;
	private DanmakuContext mContext;
	private BaseDanmakuParser mParser;
	public ImageView mIcoRefresh, mIcoDanmaku;
	private TextView tvDanmaku;
	/**
	 * Non-null only while an MQTT chat for a "独角" room is active; when null, teardown code stops
	 * the evveRoClient singleton instead.
	 */
	private MqttController dujiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TEA", "enter LiveRoomActivity:LiveRoomActivity");
		Toast.makeText(
				getApplicationContext(),
				"Tips：点击“菜单”键查看主播列表\n卡顿时可点击”确定“键刷新播放界面",
				Toast.LENGTH_LONG).show();
		// Viewing starts now; log() reports the time from here and freshChannel resets it for each
		// new room.
		start = System.currentTimeMillis();
		isfirst = true;
		roomid = getIntent().getStringExtra("mrid");
		ctype = getIntent().getStringExtra("ctype");
		typeid = getIntent().getStringExtra("typeid");
		setContentView(R.layout.activity_video_zhibo);
		showProgressDialog();
		mVideo = (VideoView) findViewById(R.id.video);
		mVideo.getHolder().setFormat(PixelFormat.RGBX_8888);
		mRefresh = (TextView) DensityUtil.setView(this, R.id.refresh, mRefresh);
		mIcoRefresh = (ImageView) DensityUtil.setView(this, R.id.ico_refresh, mIcoRefresh);
		DensityUtil.setTextSize(mRefresh, 36);
		mLayout = (RelativeLayout) DensityUtil.setView(this, R.id.bottomlayout, mLayout);
		mRefresh.setText("刷新");
		// Refresh stops the chat and releases the overlay first, so initData can rebuild both and
		// reopen the stream from the start.
		mRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("TEA", "刷新");
				showProgressDialog();
				if (mDanmakuView != null) {
					if (dujiao != null) {
						dujiao.destory();
					} else {
						evveRoClient.getInstance().StopChatClient();
					}
					mDanmakuView.release();
					mDanmakuView = null;
				}
				initData();
				mLayout.setVisibility(View.INVISIBLE);
			}
		});
		mRefresh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mIcoRefresh.setVisibility(View.VISIBLE);
				} else {
					mIcoRefresh.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Routes keys pressed while the progress dialog is up to onKey, so back still works during
		// loading.
		mProgressiveDialog.setOnKeyListener(this);
		tvDanmaku = (TextView) DensityUtil.setView(this, R.id.tv_danmaku, tvDanmaku);
		mIcoDanmaku = (ImageView) DensityUtil.setView(this, R.id.ico_danmaku, mIcoDanmaku);
		DensityUtil.setTextSize(tvDanmaku, 36);
		// Does nothing until the overlay exists. Hiding also disconnects chat, so no messages are
		// queued while hidden, and showing reconnects through iniChat. The label names the action
		// the next press will do.
		tvDanmaku.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDanmakuView != null) {
					if (mDanmakuView.isShown()) {
						mDanmakuView.hide();
						if (dujiao != null) {
							dujiao.destory();
						} else {
							evveRoClient.getInstance().StopChatClient();
						}
						tvDanmaku.setText("弹幕开启");
					} else {
						mDanmakuView.show();
						iniChat();
						tvDanmaku.setText("弹幕关闭");
					}
					mLayout.setVisibility(View.INVISIBLE);
				}

			}
		});
		tvDanmaku.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mIcoDanmaku.setVisibility(View.VISIBLE);
				} else {
					mIcoDanmaku.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Everything else, including playback, waits for this request's callback.
		queryLiveRoom();
	}

	@SuppressLint("NewApi")
	private void initData() {
		// Does nothing until a room has been loaded. The refresh button and the ad callbacks may
		// call this before that. A room without an HLS URL dismisses the progress dialog.
		if (mLiveRoom == null)
			return;
		if (TextUtils.isEmpty(mLiveRoom.getHlsurl())) {
			dismissProgressDialog();
			Toast.makeText(this, "暂无直播", Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs before the video is opened, so the overlay and chat start while the stream is still
		// buffering.
		iniDanmaku();
		Log.d("TEA", "mLiveRoom.getHlsurl()=" + mLiveRoom.getHlsurl());
		movieUrl = mLiveRoom.getHlsurl();
		if (movieUrl == null || movieUrl.equals("")) {

		} else {
			Uri uri = Uri.parse(movieUrl);
			mVideo.setVideoURI(uri);
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener; the only visible effect is that the progress dialog goes away.
			mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					dismissProgressDialog();
					return true;
				}
			});
			showProgressDialog();
			// This listener stays set, so it also runs when onResume reopens the stream; each time
			// it restarts playback and sets isInit.
			mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					dismissProgressDialog();
					mVideo.start();
					countMiaoZhen(mLiveRoom.getRoomname(),
							mLiveRoom.getRoomid());
					isInit = true;
				}
			});
			// One call to onBackPressed only shows the exit toast and arms the 3-second window,
			// unless back was pressed within the previous 3 seconds.
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					onBackPressed();
				}
			});
			mVideo.setOnClickListener(this);
			tvTip = (TextView) findViewById(R.id.tv_tip);
			// Hides the tip 60 seconds after the stream is set up; each call to initData posts
			// another such runnable.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvTip.setVisibility(View.GONE);
				}
			}, 60000);
			iniIco();
		}
	}

	/**
	 * Shows the source badge only for "战旗" rooms and hides it after 30 seconds. It reads mLiveRoom
	 * without a null check, so callers must have loaded a room.
	 */
	protected void iniIco() {
		final ImageView tvZqi = (ImageView) findViewById(R.id.tv_zqi);
		String source = mLiveRoom.getRoomsource();
		Log.d("TEA", "source: " + source);
		if (!TextUtils.isEmpty(source)) {
			if ("战旗".equals(source)) {
				tvZqi.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvZqi.setVisibility(View.GONE);
					}
				}, 30000);
			}
		}
	}

	/**
	 * Removing the pending runnable before posting means a pause followed by a finish within a
	 * second yields a single initData, one second after the last callback.
	 */
	@Override
	public void onAdvertPause() {
		Log.d("TEA", "onAdvertPause");
		mHandler.removeCallbacks(advertrunnable);
		mHandler.postDelayed(advertrunnable, 1000);
	}

	@Override
	public void onAdvertFinish() {
		Log.d("TEA", "onAdvertFinish");
		mHandler.removeCallbacks(advertrunnable);
		mHandler.postDelayed(advertrunnable, 1000);
	}

	private Runnable advertrunnable = new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};

	/**
	 * Created with the activity on the main thread, so the advert runnable it posts runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * An empty or missing room id returns before any dialog or request, so the screen stays
	 * without a stream.
	 */
	private void queryLiveRoom() {
		if (roomid == null || roomid.equals(""))
			return;

		showProgressDialog();
		InfoAPIGetlivestreambyroomid apiGetlivestreambyroomid = new InfoAPIGetlivestreambyroomid(
				roomid);
		new CustomHttpResponseHandler(apiGetlivestreambyroomid,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							InfoAPIGetlivestreambyroomid.InfoAPIGetlivestreambyroomidResponse r = (InfoAPIGetlivestreambyroomid.InfoAPIGetlivestreambyroomidResponse) response;
							mLiveRoom = r.liveRoom;
							if (isfirst) {
								popUpWindow = new LiveDialogView(
										LiveRoomActivity.this,
										R.style.p2p_dialog, roomid, ctype,
										typeid);
								isfirst = false;
							}
							// 调用广告接口
							if(SDKConstants.TEA_ADVERT_FLAG == 0) {
								Repacker.getInstance(LiveRoomActivity.this)
										.requestAdvert(LiveRoomActivity.this,
												SDKConstants.ADVERT_VIDEO, "",
												SDKConstants.ADVERT_TIP);
								dismissProgressDialog();
								break;
							}
							Log.d("TEA", "close advert");
							initData();
							break;
						// Statuses 90, 91 and 93 dismiss the progress dialog and show the returned
						// message. Any other non-zero status is reported through HttpUtil.
						case 90:
						case 91:
						case 93:
							dismissProgressDialog();
							Toast.makeText(LiveRoomActivity.this, response.msg,
									Toast.LENGTH_SHORT).show();
							break;
						default:
							HttpUtil.showHttpError(LiveRoomActivity.this,
									response.status, response.msg, 1);
							break;
						}
					}
				});
		CustomRestClient.execute(apiGetlivestreambyroomid);
	}

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast. Example: a press at
		// 10000 ms sets exitTime to 10000; a press at 12500 ms (2500 ≤ 3000) exits; a press at
		// 13500 ms instead (3500 > 3000) shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 3000) {
			Toast.makeText(getApplicationContext(), "再点一次退出视频播放", Toast.LENGTH_SHORT)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			// Logging and cancelling the advert runnable sit in try so that super.onBackPressed
			// runs in finally even if either throws.
			try {
				log();
				mHandler.removeCallbacks(advertrunnable);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				super.onBackPressed();
			}
			// Chat is stopped before the overlay is released, the same order used by refresh,
			// onDestroy and freshChannel.
			if (mDanmakuView != null) {
				if (dujiao != null) {
					dujiao.destory();
				} else {
					evveRoClient.getInstance().StopChatClient();
				}
				// dont forget release!
				mDanmakuView.release();
				mDanmakuView = null;
			}
		}
	}

	/**
	 * Reports the time spent on the current roomid since start, in whole seconds by integer
	 * division: 95,800 ms gives 95. The result is only logged, and callers must call this before
	 * they change roomid or start.
	 */
	private void log() {

		// 调用日志记录接口
		long end = System.currentTimeMillis();

		InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(
				new Device(this).getDeviceid(), roomid, (end - start) / 1000,
				"ZB", start, end, "1");

		new CustomHttpResponseHandler(infoVideodurationlog,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						switch (response.status) {
						case 0:
							Log.d("TEA", "LIVE LOG OK");

							break;
						default:
							Log.d("TEA", "LIVE LOG NO");
							break;
						}
					}
				});
		CustomRestClient.execute(infoVideodurationlog);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stopPlayback releases the player, so onResume has to set the URI again rather than just
		// resume.
		if (mVideo != null) {
			mVideo.stopPlayback();
		}
		// mDanmakuView
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause stopped the stream; once it has played, it is opened again.
		if (isInit) {
			showProgressDialog();
			mVideo.setVideoURI(Uri.parse(movieUrl));
		}
		// Resumes the overlay only if onPause actually paused it, that is, if it was prepared
		// then.
		if (mDanmakuView != null && mDanmakuView.isPrepared()
				&& mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mVideo is set in onCreate, so it is not null here, unlike in onPause.
		mVideo.stopPlayback();
		if (popUpWindow != null) {
			popUpWindow.dismiss();
		}
		if (mDanmakuView != null) {
			if (dujiao != null) {
				dujiao.destory();
			} else {
				evveRoClient.getInstance().StopChatClient();
			}
			// dont forget release!
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	@Override
	public void onClick(View view) {
		// Toggles the bottom bar between VISIBLE and INVISIBLE; a GONE bar is left alone. Showing
		// it moves focus to refresh and closes the channel dialog so the two do not overlap.
		if (mLayout.getVisibility() == View.VISIBLE) {
			mLayout.setVisibility(View.INVISIBLE);
		} else if (mLayout.getVisibility() == View.INVISIBLE) {
			mLayout.setVisibility(View.VISIBLE);
			mRefresh.requestFocus();
			if (popUpWindow != null) {
				popUpWindow.dismiss();
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.isShowing()) {
				Log.d("TEA", "LiveRoomActivity isShowing");
				dismissProgressDialog();
			} else {
				if (!isInit) {
					super.onBackPressed();
				} else {
					onBackPressed();
				}
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("TEA", "LiveRoomActivity onKeyDown: " + keyCode);
		// Menu or Enter opens the channel list to the left of the
		// layout and hides the bottom bar.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_ENTER) {
			// The dialog's x is the layout's screen x minus its width: a layout at x 0 and 1920
			// wide gives -1920, with y the layout's top.
			ViewGroup vg = (ViewGroup) this.findViewById(R.id.layout);

			int[] location = new int[2];

			vg.getLocationOnScreen(location);
			if (popUpWindow != null) {
				popUpWindow.showAtLocation(vg, Gravity.LEFT, location[0]
						- vg.getWidth(), location[1]);
				if (mLayout.getVisibility() == View.VISIBLE) {
					mLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The key is always passed on, even after it opened the dialog.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void freshChannel(String channelId) {
		log();
		start = System.currentTimeMillis();
		roomid = channelId;
		if (mDanmakuView != null) {
			if (dujiao != null) {
				dujiao.destory();
			} else {
				evveRoClient.getInstance().StopChatClient();
			}
			// dont forget release!
			mDanmakuView.release();
			mDanmakuView = null;
		}
		queryLiveRoom();
	}

	private void countMiaoZhen(String name, String aaid) {
	}

	private void iniDanmaku() {
		// The overlay and chat start only when the room's flag is not "0" and its source is "战旗"
		// or "独角"; in every other case the comment button is hidden and no chat connects.
		if ("0".equals(mLiveRoom.getIsbulletscreen())) {
			tvDanmaku.setVisibility(View.INVISIBLE);
			return;
		} else {
			String source = mLiveRoom.getRoomsource();
			if ("战旗".equals(source) || "独角".equals(source)) {
				tvDanmaku.setText("弹幕关闭");
				tvDanmaku.setVisibility(View.VISIBLE);
			} else {
				tvDanmaku.setVisibility(View.INVISIBLE);
				return;
			}
		}
		// 滚动弹幕最大显示6行
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 6);
		// 重叠弹幕显示（不显示）
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		// If this view is missing, the overlay setup is skipped but chat still connects;
		// addDanmaku then drops every message because mDanmakuView is null.
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		mContext = DanmakuContext.create();
		mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f).setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
		if (mDanmakuView != null) {
			mParser = createParser(this.getResources().openRawResource(
					R.raw.comments));
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void drawingFinished() {
				}

				@Override
				public void prepared() {
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
		// On the first room the sensitive-word list is not loaded yet, so it is fetched first and
		// the chat connection is deferred to that callback.
		if (SDKConstants.danmuKeyArray == null) {
			Querybarragesensitiveword();
		} else {
			iniChat();
		}
	}

	/** Connects the room's chat: MQTT for "独角" rooms, otherwise the Zhanqi client. */
	private void iniChat() {
		if ("独角".equals(mLiveRoom.getRoomsource())) {
			iniDujiao();
		} else {
			// Clearing dujiao tells later teardown to stop the evveRoClient singleton instead of
			// MQTT.
			dujiao = null;
			iniZhanqi();
		}
	}

	/**
	 * A null stream gives a parser with no comments. If loading fails with IllegalDataException,
	 * the error is printed and the parser still loads whatever data source the loader holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
		if (stream == null) {
			return new BaseDanmakuParser() {
				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}
		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_BILI);
		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);
		return parser;

	}

	private void iniDujiao() {
		Log.d("TEA", "iniDujiao: " + new Device(this).getDeviceid() + "," + mLiveRoom.getIdentity());
		// Connects with the device id and the room's identity; only messageArrived acts, adding
		// each filtered message as a live comment, while the other callbacks only log.
		dujiao = new MqttController(new Device(this).getDeviceid(), mLiveRoom.getIdentity(), new MqttHandler() {
			@Override
			public void connectSuccess() {
				Log.d("TEA", "iniDujiao: connectSuccess");
			}

			@Override
			public void connectionLost(Throwable cause) {
				Log.d("TEA", "iniDujiao: connectionLost");
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
				Log.d("TEA", "iniDujiao: deliveryComplete");
			}

			@Override
			public void messageArrived(String nickname, String message)
					throws Exception {
				addDanmaku(true, checkDanmu(message));
			}
		});
		dujiao.connect();
	}

	private void iniZhanqi() {
		// The callback is registered before the client is pointed at the room's identity, so
		// messages from the new room reach cb.
		evveRoClient.getInstance().setOnChatCallback(cb);
		evveRoClient.getInstance().UpdateChatClient(
				mLiveRoom.getIdentity(), null);
		Log.d("TEA", "mLiveRoom.getIdentity(): "
				+ mLiveRoom.getIdentity());
	}

	/**
	 * Builds one right-to-left scrolling comment. A view-height ratio of 1.5 gives padding 15 and
	 * text size 54. Its time is the overlay clock plus 1200 ms, so it appears about 1.2 seconds
	 * after arrival.
	 */
	private void addDanmaku(boolean islive, String text) {
		// The factory is used before the null check, so mContext must already be set by
		// iniDanmaku.
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		danmaku.text = text;
		danmaku.padding = (int)(10 * SDKConstants.rateHeight);
		danmaku.priority = 0;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		danmaku.textSize = SDKConstants.rateHeight * 36;
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = Color.TRANSPARENT;
		danmaku.borderColor = Color.TRANSPARENT;
		mDanmakuView.addDanmaku(danmaku);

	}

	/**
	 * The chat client calls back off the UI thread, so the comment is added inside runOnUiThread;
	 * only the message's plain text is passed on.
	 */
	private evveRoEvent cb = new evveRoEvent() {
		@Override
		public void OnChatMassage(String from_nickname, String chatMessage,
				String icon) {
			final String fromName = from_nickname;
			final String catMsg = chatMessage;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Spannable span = new SpannableString(fromName);
					span.setSpan(new ForegroundColorSpan(Color.BLUE), 0, span.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Spannable span1 = new SpannableString(catMsg);
					span1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span1.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					addDanmaku(true, checkDanmu(span1 + ""));
				}
			});
		}
	};

	/**
	 * Returns "" for empty text or when any sensitive word occurs as a substring: with key "ab",
	 * "xaby" becomes "". With no list loaded, the text passes unchanged.
	 */
	private String checkDanmu(String update) {
		if (TextUtils.isEmpty(update)) {
			return "";
		}
		String[] arr = SDKConstants.danmuKeyArray;
		if (arr == null) {
			return update;
		}
		for (String key : arr) {
			if (update.contains(key)) {
				return "";
			}
		}
		return update;
	}

	/**
	 * mDanmukey holds a version at index 0 and a download URL at index 1, while the stored entry
	 * holds a version and a comma-separated word list. Chat connects only on status 0; any other
	 * status shows an error and leaves chat unconnected.
	 */
	protected void Querybarragesensitiveword() {
		Device device = new Device(this);
		showProgressDialog();
		InfoQuerybarragesensitiveword infoQuerybarragesensitiveword = new InfoQuerybarragesensitiveword(device.getDeviceid());
		new CustomHttpResponseHandler(infoQuerybarragesensitiveword,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						dismissProgressDialog();
						switch (response.status) {
							case 0:
								final InfoQuerybarragesensitiveword.InfoQuerybarragesensitivewordResponse r = (InfoQuerybarragesensitiveword.InfoQuerybarragesensitivewordResponse) response;
								String newVersion = r.mDanmukey[0];
								String[] local = TeaSDK.localDB.getDanmukey();
								boolean flag = false;
								if (local == null) {
									flag = true;
								} else {
									String oldVersion = local[0];
									try {
										// Versions compare as integers: stored "3" against new "5"
										// downloads again, while "5" against "5" keeps the stored
										// list. A non-numeric version throws, flag stays false,
										// and the stored list is used.
										if (Integer.parseInt(oldVersion) < Integer.parseInt(newVersion)) {
											flag = true;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								if (flag) {
									// The download runs on its own thread, and iniChat is called
									// from that thread once the list is saved.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												URL url = new URL(
														r.mDanmukey[1]);
												HttpURLConnection con = (HttpURLConnection) url
														.openConnection();
												BufferedReader in = new BufferedReader(
														new InputStreamReader(
																con.getInputStream()));
												String line;
												StringBuffer buffer = new StringBuffer();
												// Lines are joined with no separator, so the word
												// list must be comma-separated within its lines.
												while ((line = in.readLine()) != null) {
													buffer.append(line);
												}
												TeaSDK.localDB.saveDanmukey(
														r.mDanmukey[0],
														buffer.toString());
												Log.d("TEA",
														"Querybarragesensitiveword request");
												// The list is read back from storage after saving,
												// so the array matches what a later visit will load.
												SDKConstants.danmuKeyArray = TeaSDK.localDB
														.getDanmukey()[1]
														.split(",");
												Log.d("TEA","Querybarragesensitiveword mew" + TeaSDK.localDB.getDanmukey()[1]);
												iniChat();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								} else {
									// No newer version exists, so the stored list is split on
									// commas and chat connects at once.
									SDKConstants.danmuKeyArray = TeaSDK.localDB
											.getDanmukey()[1].split(",");
									Log.d("TEA",
											"Querybarragesensitiveword old"
													+ TeaSDK.localDB
													.getDanmukey()[1]);
									iniChat();
								}
								break;
							// Statuses 90, 91 and 93 show fixed messages instead of the server's
							// text; any other status shows response.msg.
							case 90:
								HttpUtil.showHttpError(
										LiveRoomActivity.this,
										90,
										"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
								break;
							case 91:
								HttpUtil.showHttpError(
										LiveRoomActivity.this,
										91,
										"服务器数据解析错误", 1);
								break;
							case 93:
								HttpUtil.showHttpError(
										LiveRoomActivity.this,
										93,
										"服务器连接超时", 1);
								break;
							default:
								HttpUtil.showHttpError(
										LiveRoomActivity.this, response.status,
										response.msg, 1);
								break;
						}
					}
				});
		CustomRestClient.execute(infoQuerybarragesensitiveword);
	}

}
