/*
 * Gives a host app one object that drives the shared player control and a data source created on
 * first use. Public methods pass play, pause, seek, definition and language requests to the
 * PlayerControl. Loading, playlist and item callbacks from the data source are passed on to the
 * app's listeners. Player events reach the listener registered in the constructor and become
 * monitor calls and VV statistics: a begin when the main video is prepared or fails, and an end on
 * completion, stop or release. Shared flags track whether the begin was sent, whether the app
 * gates begin or end, whether an advert is running and whether a quality or language switch is in
 * progress. The static initialization must run in the main process before instances are used;
 * release unregisters the event listener.
 */
package com.youku.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.youku.analytics.AnalyticsAgent;
import com.youku.player.base.logger.LG;
import com.youku.player.base.solib.SoUpdateManager;
import com.youku.player.base.utils.StringUtil;
import com.youku.player.common.CrashReporter;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.Attachment;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.PlayerControl;
import com.youku.player.manager.PlayerManager;
import com.youku.player.manager.PlayerMessageCenter;
import com.youku.player.manager.Subtitle;
import com.youku.player.manager.datasource.DataSource;
import com.youku.player.manager.datasource.PlayItemListener;
import com.youku.player.manager.datasource.PlayItemUtil;
import com.youku.player.manager.datasource.PlayListType;
import com.youku.player.manager.datasource.PlayerDataSource;
import com.youku.player.manager.datasource.PlaylistListener;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.advert.CookieCallback;
import com.youku.player.statis.data.PlayHeartStatis;
import com.youku.player.statis.data.TrackYoukuStatis;
import com.youku.player.statis.vv.Track;
import com.youku.player.statis.vv.Track4AD;
import com.youku.player.utils.ProcessUtils;
import com.youku.player.utils.SoUpdateUtils;
import com.youku.player.widget.YoukuScreenView;
import com.youku.service.acc.AcceleraterLauncher;
import com.youku.service.acc.AcceleraterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The integration class of 3rd application.
 * 
 */
public class YoukuVideoPlayer {

	private static final String TAG = YoukuVideoPlayer.class.getSimpleName();

	/**
	 * Context from the constructor, used for settings lookups, player control setup, data source
	 * creation and VV tracking calls.
	 */
	private final Context mContext;

	/**
	 * The shared PlayerManager instance set in init; setPauseAdvertShowData and
	 * realSendVVBeginBack cast it back to PlayerManager. It is assigned only in init and never
	 * reset, yet several methods still check it for null.
	 */
	protected PlayerControl mPlayerControl;

	/**
	 * Optional app listener told of play, pause, stop, error, over and list-end events, each with
	 * the data source's current item; it is skipped while no data source exists.
	 */
	private VideoStateListener mVideoStateListener = null;

	/**
	 * VV统计参数
	 */
	private String vvFrom = "";
	/**
	 * Count of VV begins sent by this instance. realSendVVBeginData increments it, and getFromNo
	 * returns it when the extra-params listener is absent or gives zero or less.
	 */
	private int vvFromNo = 0;

	/** 用来标记：用户是否主动切换了 画质 **/
	boolean isVideoQualityChangedByUser = false;

	/** 用来标记： 用户是否主动 切换了 语言 **/
	boolean isVideoLanguageChangedByUser = false;

	/** 用来标记是否第一次播放此视频 **/
	private boolean isFirstPlayVideo = true;

	// /////////////////////////VV统计修改后的参数/////////////////////////
	/** 用户设置的vvBegin是否已触发 **/
	private boolean vvBeginIsSend;

	/** 是否是用户主动触发vvBegin **/
	private boolean isSendVVBeginByUser = false;

	/** 表示是否用户主动触发vvEnd **/
	private boolean isSendVVEndByUser = false;

	/** 标记当前广告是否播放结束 **/
	private boolean isAdPlayComplete = true;

	/**
	 * Set when loading fails with code 4006 (UNREACHED), so realSendVVBeginBack can report -998 if
	 * play info is still missing at stop or release. stop and release clear it only after the end
	 * report has run.
	 */
	private boolean vvPlayInfoIsEmpty = false;

	/** 用户设置的vvEnd是否已触发 **/
	private boolean vvEndIsSend;

	/** 根据新的vv逻辑，标记该vid是否已经统计过vvBegin **/
	private boolean mIsSendVV;

	/**
	 * Created on first use by ensureDatasource, then released and set to null by release; getters
	 * return null and requestVideoList does nothing while it is null.
	 */
	protected DataSource mDataSource;

	/**
	 * Told of each VV begin that realSendVVBeginData actually sends, with a builder made from the
	 * current vid.
	 */
	private PlayStatCallback mPlayStatCallback;

	/**
	 * Main app callback; player, loading, playlist-item and click events are passed to it whenever
	 * it is non-null.
	 */
	private PlayerMonitor mPlayerMonitor;

	/**
	 * View set by setScreenView; it receives advert countdowns, pause-advert data, the watermark
	 * and the screen percent, and it is closed on stop and release.
	 */
	private YoukuScreenView mScreenView;

	/**
	 * App listener that playlistInternal forwards to; because the field is read on every callback,
	 * it can be swapped without touching the data source.
	 */
	private PlaylistListener playlistListener;

	/**
	 * Supplies the from, from number, session id and user id for VV tracking. Each value falls
	 * back to a default when this listener is null or returns an empty or non-positive value.
	 */
	private ExtraParamsListener mExtraParamsListener;

	/**
	 * Passed to the data source only when ensureDatasource creates it, so it must be set before
	 * the first setDataSource or appendDataSource call (or after release) to take effect.
	 */
	private PlayerDataRequest mPlayDataRequestLilstener;

	private PlayItemListener mPlayItemListener;

	/**
	 * Like the data request listener, applied only when the data source is created; null if
	 * setPlayListTyep was never called.
	 */
	private PlayListType mPlayListType = null;

	/**
	 * Receives player events from the message center; registered in init and unregistered in
	 * release. It maps errors to PlayerError and turns notifications into monitor calls, listener
	 * calls and VV steps.
	 */
	private final PlayEvent.OnEventListener mOnEventListener = new PlayEvent.OnEventListener() {
		@Override
		public void onBuffering(int percent, boolean start, int speed) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onBuffering(percent, start, speed);
			}
		}

		@Override
		public void onDecodeTypeChanged(boolean stable, int lastDecodeType,
				int nowDecodeType) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor
						.onDecodeChanged(stable, lastDecodeType, nowDecodeType);
			}
		}

		@Override
		public void onBufferingSize(int kb) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onBufferingSize(kb);
			}
		}

		@Override
		public void onError(int what, int extra) {
			LG.d(TAG, "onError, type : " + what + " ,extra : " + extra);
			// Only an internal player error tries to send a VV begin, with play code -996;
			// network, filesystem and unknown errors are reported without one.
			PlayerError error;
			switch (what) {
			case PlayEvent.ERROR_TYPE_UNKNOWN:
				error = PlayerError.UNKNOWN;
				break;
			case PlayEvent.ERROR_TYPE_PLAYER:
				error = PlayerError.INTERNAL;
				sendVVBeginWhenOnError();
				break;
			case PlayEvent.ERROR_TYPE_NETWORK:
				error = PlayerError.NETWORK;
				break;
			case PlayEvent.ERROR_TYPE_FILESYSTEM:
				error = PlayerError.FILESYSTEM;
				break;
			default:
				error = PlayerError.UNKNOWN;
				break;
			}
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onError(error);
			}
			// Listener calls need a data source so its current item can be passed along.
			if (mVideoStateListener != null && mDataSource != null) {
				mVideoStateListener.onError(mDataSource.getCurrentItem());
			}
		}

		@Override
		public void onNotify(int what, int extra) {
			LG.d(TAG, "onNotify type : " + what + " ,extra : " + extra);
			switch (what) {
			// Completion of the main content: set the static completed flag, send or hold the VV
			// end according to the user gating flags, then notify the monitor and the listener.
			case PlayEvent.PE_MSG_COMPLETE:
				Track.isCompleted = true;
				sendVVEndOnComplete();
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onComplete();
				}
				if (mVideoStateListener != null && mDataSource != null) {
					mVideoStateListener
							.onListPlayOver(mDataSource.getCurrentItem());
				}
				break;
			case PlayEvent.PE_MSG_OVER:
				// The monitor gets the current item converted by PlayItemUtil.valueOf, while the
				// listener gets the raw current item.
				if (mPlayerMonitor != null && mDataSource != null) {
					mPlayerMonitor
							.onPlayOver(PlayItemUtil.valueOf(mDataSource
									.getCurrentItem()));
				}
				if (mVideoStateListener != null && mDataSource != null) {
					mVideoStateListener.onOver(mDataSource.getCurrentItem());
				}
				break;
			case PlayEvent.PE_MSG_STATE_CHANGED:
				playEventPEMsgChanged();
				break;
			case PlayEvent.PE_MSG_SEEK_COMPLETED:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSeekComplete();
				}
				break;

			case PlayEvent.PE_MSG_UPDATE_PROGRESS:
				// Progress is skipped while the duration is zero or negative, so the monitor never
				// gets a position without a known length.
				int duration = mPlayerControl.getDuration();
				if (duration > 0) {
					int position = mPlayerControl.getCurrentPosition();
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onProgressUpdated(position, duration);
					}
				}
				break;
			case PlayEvent.PE_MSG_QUALITY_INFO:
				// After a user definition change, quality info starts the quality-change timing;
				// the PREPARED branch of playEventPEMsgChanged ends it and clears the flag.
				if (isVideoQualityChangedByUser) {
					Track.onChangeVideoQualityStart();
				}
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onDefinitionChanged();
				}
				break;
			case PlayEvent.PE_MSG_PAUSE_AD_DISMISS:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onDismissPauseAdvert();
				}
				break;
			case PlayEvent.PE_MSG_PAUSE_AD_SHOW:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onShowPauseAdvert();
				}
				break;
			case PlayEvent.PE_MSG_SKIP_HEADER:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipHeader();
				}
				break;
			case PlayEvent.PE_MSG_SKIP_TAIL:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipTail();
				}
				break;
			case PlayEvent.PE_MSG_AD_COMPLETE:
				// Marks the advert finished, so the next PREPARING state may reset and start Track
				// for the main content.
				isAdPlayComplete = true;
				if (TrackYoukuStatis.canDataStatis()) {
					TrackYoukuStatis.adPlayEnd(true,
							(ArrayList) AdvertManager
									.getInstance()
									.getAdvertPlayUrls());
				}
				// falls through: the count down view is updated as well
			case PlayEvent.PE_MSG_AD_COUNT_DOWN:
				if (mScreenView != null) {
					mScreenView.updateCountDown(what, extra);
				}
				break;

			case PlayEvent.PE_MSG_AD_START:
				// While this flag is false, the PREPARING branch does not reset Track; Track4AD is
				// reset and started for the advert itself.
				isAdPlayComplete = false;
				Track4AD.init();
				Track4AD.start();

				if (TrackYoukuStatis.canDataStatis()) {
					TrackYoukuStatis.adPlayStart(false,
							(ArrayList) AdvertManager
									.getInstance()
									.getAdvertPlayUrls());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the new state from the player control and dispatches on it. Main-video statistics are
	 * skipped while an advert plays; the PREPARED branch also records advert first-frame timing
	 * and attempts the VV begin.
	 */
	private void playEventPEMsgChanged() {
		if (mPlayerControl == null) {
			LG.e(TAG, "playEventPEMsgChanged PlayerControl is null.");
			return;
		}
		int newState = mPlayerControl.getState();
		LG.d(TAG, "playEventPEMsgChanged, state: " + newState);
		switch (newState) {
		case PlayEvent.PE_STATE_PLAYING:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPlay();
			}
			if (mVideoStateListener != null && mDataSource != null) {
				mVideoStateListener.onPlay(mDataSource.getCurrentItem());
			}
			// Playing the main video: the first start reports playStart with the play code, the
			// quality and the start time formatted to two decimals in the default locale (3.5
			// gives "3.50", or "3,50" in comma locales); later starts report playContinue.
			if (!mPlayerControl.isAdvertInPlayback()) {
				Track.play();
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo != null) {
					int quality = playInfo
							.getIntFromKey("quality");
					float time = playInfo.mStartPlayTime;
					LG.d(TAG, "PE_STATE_PLAYING isFirstPlayVideo " + isFirstPlayVideo);

					// isFirstPlayVideo is set true only by its initializer, so playStart is
					// reported once per instance and every later playing state reports
					// playContinue.
					if (isFirstPlayVideo) {
						TrackYoukuStatis.playStart(
								String.valueOf(playInfo.playCode), String
										.valueOf(quality), String.format(
										Locale.getDefault(), "%.2f", time));
						isFirstPlayVideo = false;
					} else {
						TrackYoukuStatis.playContinue(String
								.valueOf(playInfo.playCode));
					}

				}
			}
			break;
		case PlayEvent.PE_STATE_PAUSED:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPause();
			}
			if (mVideoStateListener != null && mDataSource != null) {
				mVideoStateListener.onPause(mDataSource.getCurrentItem());
			}
			// Track and playback statistics are paused only for the main video, not for adverts.
			if (!mPlayerControl.isAdvertInPlayback()) {
				Track.pause();
				TrackYoukuStatis.playPause();
			}
			break;
		case PlayEvent.PE_STATE_PREPARING:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreparing();
			}
			// Track is reset and started only for a fresh main load. It is not reset while an
			// advert is unfinished or during a user quality or language switch, so a switch keeps
			// the current VV session instead of starting a new one.
			if (isAdPlayComplete && !isVideoQualityChangedByUser
					&& !isVideoLanguageChangedByUser) {

				Track.init();// 初始化
				Track.play();

			}
			break;
		case PlayEvent.PE_STATE_PREPARED:
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPrepared();
			}

			/* start PlayHeart */
			if (mPlayerControl != null
					&& !mPlayerControl.isAdvertInPlayback()) {
				// The heartbeat starts only for the main video and only when data statistics are
				// enabled; PE_STATE_STOPED stops it under the same conditions.
				if (TrackYoukuStatis.canDataStatis()) {
					PlayHeartStatis.getInstance().setPlayerControl(
							mPlayerControl);
					PlayHeartStatis.getInstance().startPlayHeart();
				}

			}
			// Records the accelerator version for VV reports when a non-empty one is available.
			String version = AcceleraterManager.getInstance()
					.getVersionName();
			if (!TextUtils.isEmpty(version)) {
				Track.p2pVersion = version;
			}
			if (isVideoQualityChangedByUser) {
				Track.onChangVideoQualityEnd();
			}
			if (mPlayerControl.isAdvertInPlayback()) {
				Track4AD.onFirstFrameLoaded();
			}

			// The begin is attempted before the switch flags are cleared, so a prepare caused by a
			// user quality or language switch sends no new VV begin; clearing them afterwards
			// readies the next load.
			this.sendVVBeginOnPrepared();

			if (isVideoQualityChangedByUser) {
				isVideoQualityChangedByUser = false;
			}
			if (isVideoLanguageChangedByUser) {
				isVideoLanguageChangedByUser = false;
			}
			break;
		case PlayEvent.PE_STATE_STOPED:
			// Playback end and heartbeat stop are reported only for the main video and only when
			// data statistics are enabled; the monitor and listener are told in every case.
			if (mPlayerControl != null
					&& !mPlayerControl.isAdvertInPlayback()) {
				if (TrackYoukuStatis.canDataStatis()) {
					TrackYoukuStatis.playEnd();
					PlayHeartStatis.getInstance().stopPlayHeart();
				}
			}
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onStop();
			}
			if (mVideoStateListener != null && mDataSource != null) {
				mVideoStateListener.onStop(mDataSource.getCurrentItem());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes data source loading states on. needNotify filters start, complete and fail calls down
	 * to PLAYINFO and NEXTPREVIOUS loads, while next/previous availability is forwarded without
	 * that filter.
	 */
	private final DataSource.LoadingStateListener mLoadingStateListener = new DataSource.LoadingStateListener() {
		@Override
		public void onLoadingComplete(BizzType loadingType, Object extra) {
			LG.d(TAG, "onLoadingComplete loadingType : " + loadingType);

			if (needNotify(loadingType)) {
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadSuccess();
				}
			}
		}

		@Override
		public void onLoadingFailed(BizzType loadingType, int errorCode,
				String errorMessage, Object extra) {

			LG.d(TAG, "onLoadingFailed errorCode : " + errorCode
					+ " errorMessage : " + errorMessage + " ,vvBeginIsSend : "
					+ vvBeginIsSend + " ,isSendVVBeginByUser : "
					+ isSendVVBeginByUser);

			if (!needNotify(loadingType)) {
				LG.d(TAG, "onLoadingFailed don't notify");
				return;
			}
			// Maps the loader error code to a LoadFailure; unlisted codes stay OTHER with an empty
			// options map.
			LoadFailure failure = LoadFailure.OTHER;
			HashMap<String, Object> options = new HashMap<String, Object>();
			switch (errorCode) {
			case 4007:
				failure = LoadFailure.NEXT_NOT_EXIST;
				break;
			case 4012:
				failure = LoadFailure.PREVIOUS_NOT_EXIST;
				break;
			case 4002:
			case 4003:
			case 4008:
			case 4009:
				failure = LoadFailure.NETWORK_FAILED;

				break;
			case 4004:
				failure = LoadFailure.IP_LIMIT;
				break;
			case 4005:
				failure = LoadFailure.MOBILE_LIMIT;
				break;
			case 4006:
				failure = LoadFailure.UNREACHED;
				// Remembers that no play info was obtained, so a later stop or release sends the
				// -998 begin.
				vvPlayInfoIsEmpty = true;
				break;
			case 4020:
				// For PLAY_CONTROL the message carries the play code: it is converted with
				// StringUtil.string2Int for the monitor's play_code option and passed unchanged as
				// the VV begin play code.
				int iErrorCode = StringUtil.string2Int(errorMessage);
				options.put("play_code", iErrorCode);
				failure = LoadFailure.PLAY_CONTROL;
				sendVVBeginOnLoadingFailed(errorMessage);
				break;
			default:
				break;
			}
			// options is empty unless the code was 4020.
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onLoadFail(failure, options);
			} else {
				LG.d("PlayerMonitor is null, " + " failure:" + failure);
			}
		}

		@Override
		public void onStartLoading(BizzType loadingType) {
			LG.d(TAG, "onStartLoading loadingType : " + loadingType);
			if (needNotify(loadingType)) {
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onStartLoading();
				}
			}
		}

		@Override
		public void notifyNextPreviousState(boolean hasNext, boolean hasPrevious) {
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreviousNextStateChange(hasNext, hasPrevious);
			}
		}

		// Both load types stand for the current video's info or its neighbours; other load types
		// reach no monitor callback.
		private boolean needNotify(BizzType loadingType) {
			return loadingType == BizzType.PLAYINFO
					|| loadingType == BizzType.NEXTPREVIOUS;
		}
	};

	/**
	 * Fixed listener given to every data source; it forwards to whichever playlistListener is set
	 * at call time.
	 */
	private final PlaylistListener playlistInternal = new PlaylistListener() {

		@Override
		public void onLoadPlaylistFailed(int errorCode, int extra,
				String errorMessage) {
			if (playlistListener != null) {
				playlistListener.onLoadPlaylistFailed(errorCode, extra,
						errorMessage);
			}
		}

		@Override
		public void onPlaylistUpdated(ArrayList<PlayItemBuilder> items,
				boolean canPlayNext, boolean canPlayPrevious) {
			if (playlistListener != null) {
				playlistListener.onPlaylistUpdated(items, canPlayNext,
						canPlayPrevious);
			}
		}

	};

	/**
	 * Item changes go to the monitor first, then to the app's item listener.
	 */
	private final PlayItemListener playitemInternal = new PlayItemListener() {

		@Override
		public void onPlayItemChanged(PlayItemBuilder currentItem,
				int playVideoIndex) {
			LG.d("PlayerMonitor", "playitemInternal:onPlayItemChanged");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPlayItemChanged(currentItem, playVideoIndex);
			}
			if (mPlayItemListener != null) {
				mPlayItemListener.onPlayItemChanged(currentItem, playVideoIndex);
			}
		}
	};

	// Constructor
	public YoukuVideoPlayer(Context context) {
		// init runs during construction, so every new instance registers its event listener; only
		// release unregisters it.
		mContext = context;
		init();
	}

	private void closeScreenView() {
		if (mScreenView != null) {
			mScreenView.close();
		}
	}

	/**
	 * Creates the data source on first use and wires the three internal listeners, plus the
	 * request listener and list type as they are at that moment. The data source is attached to
	 * the player control on every call, even when it already existed. The method is synchronized,
	 * so concurrent first calls through it create a single data source.
	 */
	private synchronized void ensureDatasource() {
		if (null == mDataSource) {
			LG.d(TAG, "ensureDatasource : datasource == null");

			mDataSource = new PlayerDataSource(mContext);
			mDataSource.setOnLoadingstateListener(mLoadingStateListener);
			mDataSource.setPlaylistListener(playlistInternal);
			mDataSource.setPlayItemlistener(playitemInternal);
			mDataSource.setPlayerDataRequest(mPlayDataRequestLilstener);
			mDataSource.setDataSourcePlayListType(mPlayListType);
		} else {
			LG.d(TAG, "ensureDatasource : datasource != null");
		}
		mPlayerControl.setDataSource(mDataSource);
	}

	/**
	 * Binds to the shared PlayerManager instance, hands it this context, registers for events and
	 * installs the VV extra-params provider, then turns the start-proxy flag on.
	 */
	private void init() {
		mPlayerControl = PlayerManager.getInstance();
		mPlayerControl.setContext(mContext);
		PlayerMessageCenter.getInstance().register(mOnEventListener);
		initStatisticsParameter();

		// 在播放加载前，调用此处代码，标识是从播器中加载
		AppContext.getInstance().playParams.setStartProxy(true);
	}

	private void initStatisticsParameter() {
		this.setIGetExtraParams4TrackVV();
	}

	/**
	 * Shorthand for the full form with debug off, test mode off, player log on and isInternational
	 * true.
	 */
	public static final void initialization(Context context,
			PlayDataParams params) {
		initialization(context, params, false, false, true, true);
	}

	/**
	 * Same as the full form with isInternational true.
	 */
	public static final void initialization(Context context,
			PlayDataParams params, boolean isDebugable, boolean isTestMode,
			boolean openPlayerLog) {
		initialization(context, params, isDebugable, isTestMode, openPlayerLog,
				true);
	}

	/**
	 * get the application context,package name, $ params to initialize the
	 * player engine. Once initialization is complete, all other operations are
	 * only valid.
	 * 
	 * @param virtualContext
	 * @param params
	 * @param isDebugable
	 * @param isTestMode
	 * @param openPlayerLog
	 * @param isInternational
	 */
	public static final void initialization(Context virtualContext,
			PlayDataParams params, boolean isDebugable, boolean isTestMode,
			boolean openPlayerLog, boolean isInternational) {
		// Initialization continues only when the process name equals the package name or is empty,
		// so other processes of the app return early; an empty package name returns before that
		// check.
		String processName = ProcessUtils.getProcessName(virtualContext);
		String packageName = virtualContext.getPackageName();

		if (TextUtils.isEmpty(packageName)) {
			LG.d(TAG, " ,packageName is null. don't start.: " + packageName);
			return;
		} else {
			LG.d(TAG, "processName : " + processName + " ,packageName : "
					+ packageName + " ,isDebug : " + isDebugable
					+ " ,isTestHost : " + isTestMode + " ,isCibn : "
					+ isInternational);
		}
		try {
			if (!packageName.equals(processName)
					&& !TextUtils.isEmpty(processName)) {
				LG.d(TAG, "initialization failed");

				return;
			} else {
				LG.d(TAG, "initialization success");
			}

			// The steps in the try run in order; an exception is printed and swallowed, the
			// remaining steps do not run and the caller is not told.
			CrashReporter.attachCurrentThreadUncatchExceptionHandler();
			ReleaseConfig.initDebugAndOfficial(isDebugable, isTestMode,
					isInternational);
			LG.initLogger(LG.TAG, ReleaseConfig.PLAYER_SDK_CORE_LOG_OPEN,
					openPlayerLog);
			// verificationParams runs before params is handed to the analytics agent and
			// AppContext.
			params.verificationParams();

			// <点播统计>初始化
			AnalyticsAgent.init(virtualContext, params.User_Agent, params.pid,
					params.appName);
			// <点播统计>是否需要识别为测试数据
			AnalyticsAgent.setTest(isTestMode);
			// <点播统计>是否使用测试服务器
			AnalyticsAgent.setTestHost(isTestMode);
			// <点播统计>是否开启Debug
			AnalyticsAgent.setDebugMode(isDebugable);
			AppContext.init(virtualContext, params);

			// The accelerator starts last, after AppContext holds the params.
			AcceleraterLauncher.startAcc(virtualContext);
		} catch (Exception e) {
			e.printStackTrace();
			LG.d(TAG, "initialization exception.");
		}
	}

	/**
	 * Passes the download decision to SoUpdateManager only when updatable native libraries are
	 * enabled; otherwise it does nothing.
	 */
	private static final void onDownloadLibComfirm(boolean needDownload) {
		LG.d(TAG, "onDownloadLibComfirm needDownload : " + needDownload);
		if (SoUpdateUtils.checkUpdateLoadSoEnable()) {
			SoUpdateManager.getInstance().onComfirm(needDownload);
		}
	}

	/**
	 * Registers the listener with SoUpdateManager under the same enablement check; release clears
	 * it through the same check.
	 */
	private static void setSdkLibLoadListener(YoukuLibLoadListener listener) {
		LG.d(TAG, "setSdkLibLoadListener");
		if (SoUpdateUtils.checkUpdateLoadSoEnable()) {
			SoUpdateManager.getInstance().initSoLoadListener(listener);
		}
	}

	/**
	 * Starts the library update only when updatable native libraries are enabled.
	 */
	private static final void startSoUpdate() {
		LG.d(TAG, "startSoUpdate");
		if (SoUpdateUtils.checkUpdateLoadSoEnable()) {
			SoUpdateManager.getInstance().startSoUpdate();
		}
	}

	/**
	 * release others
	 */
	public static void uninitialization() {
		// Static counterpart of initialization; it releases the shared AppContext only, so
		// instances need their own release.
		AppContext.getInstance().release();
	}

	/**
	 * 调整音量
	 * 
	 * @param upOrDown
	 *            true: 增大音量, false: 减小音量
	 * @return 当前系统音量
	 */
	public int adjustVolumn(boolean upOrDown) {
		LG.d(TAG, "adjustVolumn upOrDown : " + upOrDown);
		return mPlayerControl.adjustVolumn(upOrDown);
	}

	/**
	 * Append a video into the current play list
	 * 
	 * @param itemBuilder
	 *            用于视频解析的基本参数，必须使用 {@link PlayItemBuilder}
	 */
	public void appendDataSource(PlayItemBuilder itemBuilder) {
		// ensureDatasource may create the data source here, so appending works before any
		// setDataSource; unlike setDataSource, it does not stop playback.
		ensureDatasource();
		mDataSource.appendDataSource(itemBuilder);
	}

	/**
	 * Append a list of videos into the current play list
	 * 
	 * @param itemBuilders
	 *            一个视频列表，用于视频解析的基本参数，必须使用 {@link PlayItemBuilder}
	 */
	public void appendDataSource(ArrayList<PlayItemBuilder> itemBuilders) {
		ensureDatasource();
		mDataSource.appendDataSource(itemBuilders);
	}

	/**
	 * Whether the media being played can be paused.
	 * 
	 * @return true if can be paused, false otherwise.
	 */
	public boolean canPause() {
		LG.d(TAG, "canPause");
		return mPlayerControl.canPause();
	}

	/**
	 * Whether the media being played supports fast backward.
	 * 
	 * @return if you can seek backward, return true, otherwise return false.
	 * 
	 */
	public boolean canSeekBackward() {
		LG.d(TAG, "canSeekBackward");
		return mPlayerControl.canSeekBackward();
	}

	/**
	 * Whether the media being played supports fast forward.
	 * 
	 * @return if you can seek forward, return true, otherwise return false
	 */
	public boolean canSeekForward() {
		LG.d(TAG, "canSeekForward");
		return mPlayerControl.canSeekForward();
	}

	/**
	 * Change to another video quality (definition), marking the change as
	 * made by the user.
	 * 
	 * @param definition
	 *            the definition to change to
	 */
	public void changeDefinition(int definition) {
		LG.d(TAG, "changeDefinition definition : " + definition);
		// The flag is set before the switch, so the resulting quality info, PREPARING and PREPARED
		// events treat it as a switch and not a new video; PREPARED clears it.
		isVideoQualityChangedByUser = true;
		mPlayerControl.changeDefinition(definition);
	}

	/**
	 * Change to another video language
	 * 
	 * @param languageBean
	 */
	public void changeLanguage(VideoInfo.LanguageBean languageBean) {
		LG.d(TAG, "changeLanguage");
		// Same pattern as changeDefinition: the flag suppresses a Track reset and a new VV begin
		// until PREPARED clears it.
		isVideoLanguageChangedByUser = true;
		mPlayerControl.changeLanguage(languageBean);
	}

	/**
	 * <点播统计>结束统计使用时间
	 * 
	 * @param activity
	 */
	public void endSession(Activity activity) {
		// Uses the user id from AppContext's play params, so initialization must have run.
		AnalyticsAgent.endSession(activity, AppContext.getInstance().playParams.userId);
	}

	/**
	 * Fast backward by the given amount.
	 * 
	 * @param millisecond
	 *            amount to fast backward.
	 * @return true for success.
	 */
	public boolean fastBackward(int millisecond) {
		LG.d(TAG, "fastBackward sec : " + millisecond);
		return mPlayerControl.fastBackward(millisecond);
	}

	/**
	 * Fast forward by the given amount.
	 * 
	 * @param millisecond
	 *            amount to fast forward.
	 * @return true for success.
	 */
	public boolean fastForward(int millisecond) {
		LG.d(TAG, "fastForward sec : " + millisecond);
		return mPlayerControl.fastForward(millisecond);
	}

	/**
	 * Get the definition of the current playing video.
	 * 
	 * @return 返回当前播放的definition
	 */
	public int getCurrentDefinition() {
		return mPlayerControl.getCurrentDefinition();
	}

	/**
	 * Null before a data source exists or after release.
	 */
	public VideoInfo.LanguageBean getCurrentLanguage() {
		VideoInfo.LanguageBean languageBean = null;
		if (null != mDataSource) {
			languageBean = mDataSource.getLanguage();
		}
		return languageBean;
	}

	/**
	 * Get current playing position
	 * 
	 * @return The current position.
	 */
	public int getCurrentPosition() {
		LG.d(TAG, "canSeekBackward");
		return mPlayerControl.getCurrentPosition();
	}

	/**
	 * 返回当前视频的解码类型
	 * 
	 * @return
	 */
	public int getDecodeType() {
		return mPlayerControl.getDecodeType();
	}

	/**
	 * Get the duration of the current playing media, or 0 if there is no
	 * player control.
	 * 
	 * @return The duration.
	 */
	public int getDuration() {
		// Returns 0 when there is no player control.
		if (null == mPlayerControl) {
			LG.e(TAG, "isPlaybackState default 0");
			return 0;
		}
		return mPlayerControl.getDuration();
	}

	/**
	 * Null while no data source exists; otherwise the current item's language list.
	 */
	public List<VideoInfo.LanguageBean> getLanguages() {
		List<VideoInfo.LanguageBean> languageBeans = null;
		if (null != mDataSource) {
			languageBeans = mDataSource.getCurrentItem().getLanguages();
		}
		return languageBeans;
	}

	public ArrayList<Attachment> getSubtitleLang() {
		return mPlayerControl.getSubtitleLang();
	}

	/**
	 * Get all definitions supported by the current video.
	 * 
	 * @return All supported definitions.
	 */
	public List<Integer> getSupportDefinitions() {
		return mPlayerControl.getSupportDefinitions();
	}

	/**
	 * Null without a data source; otherwise the items converted to builders by PlayItemUtil.
	 */
	public ArrayList<PlayItemBuilder> getVideoList() {
		if (mDataSource != null) {
			return PlayItemUtil.itemsToBuilders(mDataSource.getVideoList());
		}
		return null;
	}

	/**
	 * 是否在广告播放中
	 * 
	 * @return
	 */
	public boolean isAdvertInPlayback() {
		if (null == mPlayerControl) {
			LG.e(TAG, "isPlaybackState default false");
			return false;
		}
		return mPlayerControl.isAdvertInPlayback();
	}

	/**
	 * 是否是播放状态（准备中、已准备、播放中）
	 * 
	 * @return 播放状态
	 */
	public boolean isPlaybackState() {
		// Returns false when there is no player control.
		if (null == mPlayerControl) {
			LG.e(TAG, "isPlaybackState default false");
			return false;
		}
		int playState = mPlayerControl.getState();
		LG.d(TAG, "isPlaybackState state : " + playState);
		// PREPARING and PREPARED count as playback along with PLAYING; PAUSED, STOPED and any
		// other state do not.
		if (playState == PlayEvent.PE_STATE_PLAYING
				|| playState == PlayEvent.PE_STATE_PREPARING
				|| playState == PlayEvent.PE_STATE_PREPARED) {
			return true;
		}
		return false;
	}

	/**
	 * 是否支持H265
	 * 
	 * @return
	 */
	public boolean isSupportH265Device() {
		boolean isSupport = AppContext.getInstance().isSupportH265Device();
		LG.d(TAG, "isSupport : " + isSupport);
		return isSupport;
	}

	/**
	 * Play the next video.
	 */
	public void next() {
		LG.d(TAG, "next");
		mPlayerControl.next(false);
	}

	/**
	 * <点播统计>
	 * 
	 * @param context
	 *            调用该方法的Context
	 */
	public void onKillProcess(Context context) {
		LG.d(TAG, "onKillProcess");
		AnalyticsAgent.onKillProcess(context, AppContext.getInstance().playParams.userId);
	}

	/**
	 * Pause playback; live streams are not paused.
	 */
	public void pause() {
		LG.d(TAG, "pause");
		// A live stream ignores pause entirely, including the data source pause; otherwise the
		// manager's play-state flag is cleared before the control and the data source are paused.
		if(PlayerManager.getInstance().isLive()){//直播不能暂停
			LG.d(TAG, "live don't pause");
		}else{
			PlayerManager.getInstance().setplayState(false);
			mPlayerControl.pause();
			if (mDataSource != null) {
				mDataSource.pause();
			}
		}
	}

	/**
	 * @see PlayerControl#play()
	 */
	public void play() {
		// Playback starts only when PlayerSettings grants play auth; without it the monitor gets
		// ERROR_APP_PERMISSION with null options and nothing starts.
		if (PlayerSettings.getPlayAuth(mContext)) {
			LG.d(TAG, "play auth pass.");
			PlayerManager.getInstance().setplayState(true);
			mPlayerControl.play();
		} else {
			LG.e(TAG, "play fail.");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onLoadFail(LoadFailure.ERROR_APP_PERMISSION, null);
			}
		}
	}

	/**
	 * Play the video at the specified index of the play list.
	 * 
	 * @see PlayerControl#playIndex(int)
	 * @param index
	 */
	public void playIndex(int index) {
		// Same auth check as play, but unlike play it does not set the manager's play-state flag.
		if (PlayerSettings.getPlayAuth(mContext)) {
			LG.d(TAG, "playIndex auth pass, index : " + index);
			mPlayerControl.playIndex(index);
		} else {
			LG.d(TAG, "playIndex auth failed.");
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onLoadFail(LoadFailure.ERROR_APP_PERMISSION, null);
			}
		}
	}

	/**
	 * {@deprecated use method play or pause}
	 */
	@Deprecated
	public void playOrPause() {
		mPlayerControl.playOrPause();
	}

	/**
	 * Play the previous video.
	 */
	public void previous() {
		LG.d(TAG, "previous");
		mPlayerControl.previous();
	}

	/**
	 * Stop media and all info about it.
	 */
	public void release() {
		LG.d(TAG, "release start.");
		// Order matters: the VV end, with any back-filled begin, is sent before the control's stop
		// call. Then the data source is released and detached, the event listener unregistered,
		// and the static VV provider, cookie callback and library load listener cleared. Only init
		// registers the event listener, so this instance receives no further player events
		// afterwards.
		sendVVEndOnStop();
		closeScreenView();
		// Cleared after the end report so realSendVVBeginBack could still see it.
		vvPlayInfoIsEmpty = false;
		mPlayerControl.stop(false, false);
		mPlayerControl.setOnVideoViewBuildListener(null);
		if (mDataSource != null) {
			mDataSource.release();
			mDataSource = null;
			mPlayerControl.setDataSource(null);
		}
		PlayerMessageCenter.getInstance().unRegister(mOnEventListener);
		Track.setIGetExtraParams(null);
		AdvertManager.mCookieCallback = null;
		if (SoUpdateUtils.checkUpdateLoadSoEnable()) {
			SoUpdateManager.getInstance().initSoLoadListener(null);
		}
		LG.d(TAG, "release end.");
	}

	/**
	 * 请求视频列表
	 * 
	 */
	public void requestVideoList() {
		// Does nothing until a data source exists.
		if (mDataSource != null) {
			mDataSource.requestVideoList();
		}
	}

	public boolean seekTo(int millisecond) {
		LG.d(TAG, "seekTo whereto : " + millisecond);
		return mPlayerControl.seekTo(millisecond);
	}

	/**
	 * 在人工 Error 的情况下发送 vvBegin
	 * 
	 * @param vid
	 *            视频 vid 或其它能标识视频的值
	 * @param code
	 *            Error code
	 */
	public void sendVVBegin4Error(String vid, String code) {
		LG.d(TAG, "sendVVBegin4Error vid : " + vid + " ,playCode : "
				+ code);
		// Sends a begin directly, bypassing mIsSendVV and the gating flags, so it does not mark
		// the VV as started and an automatic begin can still follow.
		Track.onVVBegin(mContext, vid, code);
	}

	/**
	 * 设置广告请求Cookie回调
	 * 
	 * @param mCookieCallback
	 */
	public void setAdPlayRequestCookie(CookieCallback mCookieCallback) {
		// A static field, so it applies to every instance, and any instance's release clears it.
		AdvertManager.mCookieCallback = mCookieCallback;
	}

	/**
	 * 设置广告倒记数资源
	 * 
	 * @param resName
	 *            资源名
	 */
	public void setAdvertCountDownRes(String resName) {
		LG.d(TAG, "setAdvertCountDownRes resName : " + resName);
		// Needs setScreenView first; otherwise the call has no effect.
		if (mScreenView != null) {
			mScreenView.setAdCountDownResName(resName);
		} else {
			LG.e(TAG, "setAdvertCountDownRes mScreenView is null.");
		}
	}

	public void setDataSource(PlayItemBuilder item) {
		LG.d(TAG, "setDataSource.");
		// The control is stopped before the new item is loaded, but through the control's stop
		// directly, so no VV end is sent here, unlike the public stop.
		ensureDatasource();
		mPlayerControl.stop(false, true);
		mDataSource.setDataSource(item);
	}

	/**
	 * 设置播放列表数据源
	 * 
	 * @param itemBuilders
	 *            用于视频解析的基本参数，必须使用 {@link PlayItemBuilder}
	 * @param playVideoIndex
	 *            要播放的视频位置
	 */
	public void setDataSource(ArrayList<PlayItemBuilder> itemBuilders,
			int playVideoIndex) {
		LG.d(TAG, "setDataSource. index : " + playVideoIndex);
		ensureDatasource();
		// Same as the single-item form: stop playback, then load the list starting at
		// playVideoIndex.
		mPlayerControl.stop(false, true);
		mDataSource.setDataSource(itemBuilders, playVideoIndex);
	}

	/**
	 * Set the listener that supplies extra VV statistics parameters
	 * 
	 * @param listener
	 */
	public void setExtraParamsListener(ExtraParamsListener listener) {
		this.mExtraParamsListener = listener;
	}

	/**
	 * Set whether to auto load the next video.
	 * 
	 * @param needAutoNext
	 *            if need to auto load.
	 * 
	 */
	public void setNeedAutoNext(boolean needAutoNext) {
		LG.d(TAG, "setNeedAutoNext value : " + needAutoNext);
		// Saved through PlayerSettings with this context.
		PlayerSettings.setNeedAutoNext(mContext, needAutoNext);
	}

	/**
	 * Set whether playback should continue.
	 * 
	 * @param needContinuePlay
	 */
	public void setNeedContinuePlay(boolean needContinuePlay) {
		LG.d(TAG, "setNeedContinuePlay value : " + needContinuePlay);
		// Unlike the other settings, this one is stored without a context.
		PlayerSettings.setNeedContinuePlay(needContinuePlay);
	}

	/**
	 * 是否需要跳过开头
	 * 
	 * @param needSkipHeader
	 */
	public void setNeedSkipHeader(boolean needSkipHeader) {
		LG.d(TAG, "setNeedSkipHeader value : " + needSkipHeader);
		PlayerSettings.setNeedSkipHeader(mContext, needSkipHeader);
	}

	/**
	 * 是否需要跳过结尾
	 * 
	 * @param needSkipTail
	 */
	public void setNeedSkipTail(boolean needSkipTail) {
		LG.d(TAG, "setNeedSkipTail value : " + needSkipTail);
		PlayerSettings.setNeedSkipTail(mContext, needSkipTail);
	}

	/**
	 * 显示或隐藏暂停播放广告
	 * 
	 * @param show
	 */
	public void setPauseAdvertShow(boolean show) {
		if (mScreenView != null) {
			mScreenView.setPauseAdvertShow(show);
		}
	}

	/**
	 * 显示暂停替放广告所需信息
	 * 
	 * @param adInfo
	 *            暂停广告信息
	 * @param showParams
	 *            显示时的参数信息
	 * @param viewWidth
	 *            显示区域视图宽度
	 * @param viewHeight
	 *            显示区域视图高度
	 */
	public void setPauseAdvertShowData(final AdInfo adInfo,
			PauseAdvertShowParams showParams, int viewWidth,
			int viewHeight) {

		// The advert image goes to the control cast to PlayerManager, which init assigns; the show
		// params reach the view only if one is set.
		if (mPlayerControl != null) {
			((PlayerManager) mPlayerControl).setAdImage(adInfo);

		}

		if (mScreenView != null) {
			mScreenView.setPauseAdvertParams(showParams, viewWidth, viewHeight);
		}
	}

	/**
	 * Set whether the advertisement is displayed
	 * 
	 * @param playAdvert
	 */
	public void setPlayAdvert(boolean playAdvert) {
		LG.d(TAG, "setPlayAdvert : " + playAdvert);
		PlayerSettings.setNeedPlayAdvert(playAdvert);
	}

	/**
	 * 设置播放的列表类型
	 * 
	 * @param mPlayListType
	 *            播放的列表类型
	 */
	public void setPlayListTyep(PlayListType mPlayListType) {
		// Takes effect only the next time ensureDatasource creates a data source.
		this.mPlayListType = mPlayListType;
	}

	/**
	 * 设置统计回调
	 * 
	 * @param mPlayStatCallback
	 */
	public void setPlayStatCallback(PlayStatCallback mPlayStatCallback) {
		this.mPlayStatCallback = mPlayStatCallback;
	}

	/**
	 * 设置视频请求监听
	 * 
	 * @param listener
	 */
	public void setPlayerDataRequest(PlayerDataRequest listener) {
		// Read only when ensureDatasource creates a data source, as noted on its field.
		mPlayDataRequestLilstener = listener;
	}

	/**
	 * 播放itemlistener
	 * 
	 * @param mPlayItemListener
	 */
	public void setPlayerItemListener(PlayItemListener mPlayItemListener) {
		this.mPlayItemListener = mPlayItemListener;
	}

	/**
	 * Set the player monitor.
	 * 
	 * @param listener
	 */
	public void setPlayerMonitor(PlayerMonitor listener) {
		// Read at each event, so it can be replaced or set to null at any time.
		mPlayerMonitor = listener;
	}

	/**
	 * Set the screen percentage of the player view.
	 * 
	 * @param screenPercent
	 */
	public void setPlayerScreenPercent(int screenPercent) {
		LG.d(TAG, "setPlayerScreenPercent percent : " + screenPercent);
		if (mScreenView != null) {
			mScreenView.setScreenPercent(screenPercent);
		} else {
			LG.e(TAG, "setPlayerScreenPercent mScreenView is null.");
		}
	}

	/**
	 * Set playlist status listener.
	 * 
	 * @param listener
	 *            playlist status listener.
	 */
	public void setPlaylistListener(PlaylistListener listener) {
		playlistListener = listener;
	}

	/**
	 * Set the default definition used for playing video.
	 * 
	 * @param definition
	 *            must be between 1 and 5.
	 */
	public void setPreferDefinition(int definition) {
		// Values outside 1..5 throw IllegalArgumentException: 0 or 6 is rejected, 3 is stored.
		if (definition < 1
				|| definition > 5) {
			throw new IllegalArgumentException("Invalid deinition value");
		}
		LG.d(TAG, "setPreferDefinition definition : " + definition);
		PlayerSettings.setPreferDefinition(definition);
	}

	/**
	 * @see YoukuScreenView
	 * @param screenView
	 */
	public void setScreenView(YoukuScreenView screenView) {
		// A null view is ignored and the previous view stays in place.
		if (screenView == null || mPlayerControl == null) {
			LG.d(TAG, "screen is null");
			return;
		}
		LG.d(TAG, "setScreenView.");
		mScreenView = screenView;
		// The view becomes the control's video-view build listener, and its clicks are sent to the
		// monitor's onVideoClick.
		mPlayerControl.setOnVideoViewBuildListener(mScreenView);
		mScreenView.setOnVideoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onVideoClick();
				}
			}
		});
	}

	/**
	 * 播放前配置是否启动proxy
	 * 
	 * @param isStartProxy
	 */
	public void setStartProxy(boolean isStartProxy) {
		LG.d(TAG, "setStartProxy isStart : " + isStartProxy);
		// init sets this to true on every construction, so a false value must be set after the
		// instance is created.
		AppContext.getInstance().playParams.setStartProxy(isStartProxy);
	}

	/**
	 * Set the subtitle color
	 * 
	 * @param color
	 */
	public void setSubtitleColor(Subtitle.Color color) {
		LG.d(TAG, "setSubtitleColor color : " + color);
		// Stores the enum ordinal, so reordering the Subtitle.Color constants changes what saved
		// values mean.
		PlayerSettings.setSubtitleColor(mContext, color.ordinal());
	}

	/**
	 * Set the subtitle enable
	 * 
	 * @param isSubtitleEnable
	 */
	public void setSubtitleEnable(boolean isSubtitleEnable) {
		LG.d(TAG, "setSubtitleEnable isEnable : " + isSubtitleEnable);
		PlayerSettings.setNeedSubtitleEnable(mContext, isSubtitleEnable);
	}

	/**
	 * Set the subtitle language
	 * 
	 * @param subTitlecode
	 *            language code
	 */
	public void setSubtitleLang(String subTitlecode) {
		LG.d(TAG, "setSubtitleLang langCode : " + subTitlecode);
		mPlayerControl.setSubtitleLang(subTitlecode);
	}

	/**
	 * Set the subtitle size
	 * 
	 * @param size
	 */
	public void setSubtitleSize(Subtitle.Size size) {
		LG.d(TAG, "setSubtitleSize size : " + size);
		// Also stored as an ordinal, with the same dependence on the Subtitle.Size constant order.
		PlayerSettings.setSubtitleSize(mContext, size.ordinal());
	}

	/**
	 * set the user cookie for player auth.
	 * 
	 * @param cookie
	 */
	public void setUserCookie(String cookie) {
		LG.d(TAG, "setUserCookie");
		PlayerSettings.setUserCookie(mContext, cookie);
	}

	/**
	 * 由用户控制vvBegin是否触发
	 * 
	 * @param isSend
	 */
	public void setVVBeginIsSendByUser(boolean isSend) {
		LG.d(TAG, "setVVBeginIsSendByUser isSend : " + isSend);
		// Puts begin reporting into user-gated mode for the rest of this instance's life, since
		// isSendVVBeginByUser is never cleared. True clears mIsSendVV so the next prepared or
		// failure event can send a begin; false makes those events only start the Track timer.
		vvBeginIsSend = isSend;
		isSendVVBeginByUser = true;

		if (vvBeginIsSend) {
			mIsSendVV = false;
		}
	}

	/**
	 * 由用户控制vvEnd是否触发
	 * 
	 * @param isSend
	 */
	public void setVVEndIsSendByUser(boolean isSend) {
		LG.d(TAG, "setVVEndIsSendByUser isSend : " + isSend);
		// True forces mIsSendVV on, so the next completion, stop or release sends the VV end even
		// if no begin was recorded, and the stop-time back-fill is skipped; false makes completion
		// and stop only pause Track.
		vvEndIsSend = isSend;
		isSendVVEndByUser = true;

		if (vvEndIsSend) {
			mIsSendVV = true;
		}
	}

	public void setVideoStateListener(VideoStateListener listener) {
		this.mVideoStateListener = listener;
	}

	/**
	 * 设置优酷水印
	 * 
	 * @param resName
	 *            资源名
	 */
	public void setWaterMark(String resName) {
		LG.d(TAG, "setWaterMark resName : " + resName);
		if (mScreenView != null) {
			mScreenView.setWaterMarkResName(resName);
		} else {
			LG.e(TAG, "setWaterMark mScreenView is null.");
		}
	}

	/**
	 * <点播统计>启动Activity时开始统计使用时间
	 * 
	 * @param activity
	 */
	public void startSession(Activity activity) {
		AnalyticsAgent.startSession(activity, "activity", AppContext.getInstance().playParams.userId);
	}

	/**
	 * stop the player and reset
	 */
	public void stop() {
		LG.d(TAG, "stop start.");
		// Same VV end order as release, but the data source, listeners and registration are kept,
		// so the instance can be reused.
		sendVVEndOnStop();
		closeScreenView();
		vvPlayInfoIsEmpty = false;
		mPlayerControl.stop(false, false);
		LG.d(TAG, "stop end.");
	}

	private void sendVVBeginWhenOnError() {
		LG.d(TAG, "sendVVBeginWhenOnError isSendVVBeginByUser : "
				+ isSendVVBeginByUser + " , vvBeginIsSend: " + vvBeginIsSend);
		// Reached for internal player errors. In ungated mode the begin goes out with play code
		// -996; in gated mode it does so only after the app allowed the begin, otherwise only the
		// Track timer starts.
		if (isSendVVBeginByUser) {
			// 当取error等vvBegin时，如果这时vvBegin没有被触发
			if (vvBeginIsSend) {
				realSendVVBeginData("-996");
			} else {
				LG.d(TAG, "onError don't send vvBegin");
				Track.play();
			}

		} else {
			realSendVVBeginData("-996");
		}
	}

	private void sendVVBeginOnLoadingFailed(String errorMessage) {
		LG.d(TAG, "sendVVBeginOnLoadingFailed vvBeginIsSend : " + vvBeginIsSend
				+ " ,isSendVVBeginByUser: " + isSendVVBeginByUser);
		// Same gating as sendVVBeginWhenOnError, with the loader's error message used as the play
		// code.
		if (isSendVVBeginByUser) {
			// 当取error等vvBegin时，如果这时vvBegin没有被触发
			if (vvBeginIsSend) {
				realSendVVBeginData(errorMessage);
			} else {
				LG.d(TAG, "onLoadingFailed don't send vvBegin");
				Track.play();
			}
		} else {
			realSendVVBeginData(errorMessage);
		}
	}

	private void sendVVBeginOnPrepared() {
		LG.d(TAG, "vvSendBeginOnPrepared vvBeginIsSend : " + vvBeginIsSend
				+ " ,isSendVVBeginByUser: " + isSendVVBeginByUser);
		if (isSendVVBeginByUser) {
			/**
			 * 当用vvBegin取prepare等vvBegin时， 1、如果这时vvBegin没有被触发则暂停计时器
			 * 2、如果已经vvBegin触发，则真实触发vvBegin
			 */
			if (vvBeginIsSend) {
				realSendVVBeginData(null);
			} else {
				LG.d(TAG, "don't send vvBegin, Timer play.");
				Track.play();
			}
		} else {
			// In ungated mode every prepare attempts the begin; realSendVVBeginData drops it when
			// one was already sent, an advert is playing or a switch is in progress.
			realSendVVBeginData(null);
		}
	}

	private void realSendVVBeginData(String defaultPlayCode) {
		// Sends at most one begin per VV session: mIsSendVV blocks repeats until realSendVVEndData
		// clears it.
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVBeginData don't send vv, mPlayerControl is null.");
			return;
		}

		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();

		if (playInfo == null) {
			LG.e(TAG, "realSendVVBeginData don't send vv, playInfo is null.");
			return;
		}

		String playCode = "";

		// A non-empty defaultPlayCode overrides the play info's own code, for example "-996" from
		// a player error, while a normal prepare passes null and uses playInfo.playCode.
		if (!StringUtil.isEmpty(defaultPlayCode)) {
			playCode = defaultPlayCode;
			LG.d(TAG, "defaultPlayCode : " + defaultPlayCode);

		} else {
			playCode = String.valueOf(playInfo.playCode);
			LG.d(TAG, "playCode : " + playCode);
		}

		LG.d(TAG, "realSendVVBeginData mIsSendVV: " + mIsSendVV
				+ " isAdvertInPlayback: "
				+ mPlayerControl.isAdvertInPlayback()
				+ " isVideoQualityChangedByUser : "
				+ isVideoQualityChangedByUser
				+ " isVideoLanguageChangedByUser: "
				+ isVideoLanguageChangedByUser);

		if (!mIsSendVV && !mPlayerControl.isAdvertInPlayback()
				&& !isVideoQualityChangedByUser
				&& !isVideoLanguageChangedByUser) {
			// Incremented before Track.onVVBegin, so getFromNo already returns the new count
			// during that call; the third begin of this instance gives 3 when no listener
			// overrides it.
			this.vvFromNo = vvFromNo + 1;

			Track.onVVBegin(mContext, playInfo.getStringFromKey("vid"), playCode);
			mIsSendVV = true; // vv begin
			if (mPlayStatCallback != null) {
				PlayItemBuilder itemBuilder = new PlayItemBuilder(playInfo.getStringFromKey("vid"));
				mPlayStatCallback.onVV(itemBuilder);
			}
			LG.d(TAG, "realSendVVBeginData finish");
		}
	}

	/************************** VV统计修改后start **********************************/
	private void sendVVEndOnComplete() {
		LG.d(TAG, "sendVVEndOnComplete , isSendVVEndByUser : "
				+ isSendVVEndByUser + " ,vvEndIsSend : " + vvEndIsSend
				+ " ,mIsSendVV :" + mIsSendVV);
		if (isSendVVEndByUser) {
			/**
			 * 适用于Timer轮播 当用vvEnd取onCompletion等vvEnd时， 1、如果这时vvEnd没有被触发则暂停计时器
			 * 2、如果已经vvEnd触发，则真实触发vvEnd
			 */
			if (vvEndIsSend) {
				realSendVVEndData();
			} else {
				LG.d(TAG, "don't send vvBegin, Timer pause.");
				Track.pause();
			}
		} else {
			// In ungated mode completion tries the end every time; realSendVVEndData sends it only
			// when a begin is outstanding.
			realSendVVEndData();
		}

	}

	/**
	 * The log shows the begin flags, but the branch tests the end flags. Before the VV end,
	 * realSendVVBeginBack reports a begin for videos that never sent one.
	 */
	private void sendVVEndOnStop() {
		LG.d(TAG, "sendVVEndOnStop isSendVVBeginByUser : "
				+ isSendVVBeginByUser + " , vvBeginIsSend: " + vvBeginIsSend);
		if (isSendVVEndByUser) {
			// 当用vvEnd取stop等vvEnd时，如果这时vvEnd没有被触发
			if (vvEndIsSend) {
				// The back-fill begin is attempted before the end report, and both read the
				// current play info from the control.
				realSendVVBeginBack();
				realSendVVEndData();
			} else {
				LG.d(TAG, "don't send vvEnd, Timer pause.");
				Track.pause();
			}
		} else {
			realSendVVBeginBack();
			realSendVVEndData();
		}
	}

	private void realSendVVEndData() {
		// Needs a player control and current play info; otherwise nothing is sent and mIsSendVV is
		// left unchanged.
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVEndData don't send vv, mPlayerControl is null.");
			return;
		}

		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();

		if (playInfo == null) {
			LG.e(TAG, "realSendVVEndData don't send vv, playInfo is null.");
			return;
		}

		LG.d(TAG, "realSendVVEndData mIsSendVV: " + mIsSendVV
				+ " isAdvertInPlayback: "
				+ mPlayerControl.isAdvertInPlayback()
				+ " isVideoQualityChangedByUser : "
				+ isVideoQualityChangedByUser
				+ " isVideoLanguageChangedByUser: "
				+ isVideoLanguageChangedByUser);

		// The session ends only when a begin is outstanding and no advert is playing; resetting
		// Track and Track4AD and clearing mIsSendVV lets the next video send its own begin.
		if (mIsSendVV && !mPlayerControl.isAdvertInPlayback()) {
			Track.onVVEnd(mContext, playInfo.getStringFromKey("vid"));
			Track.init();
			Track4AD.init();
			mIsSendVV = false;
			LG.d(TAG, "realSendVVEndData finish");
		}

	}

	/**
	 * Runs on stop or release before the VV end, so a video that never got its VV begin still
	 * reports one. A missing play info after a "no play info" load failure gives -998; an advert
	 * still playing gives -995; first buffering not yet finished gives -997.
	 */
	private void realSendVVBeginBack() {
		if (mPlayerControl == null) {
			LG.e(TAG, "realSendVVBeginBack mPlayerControl is null.");
			return;
		}

		PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();

		if (playInfo == null) {
			LG.e(TAG, "realSendVVBeginBack playInfo is null.");
			// The -998 begin needs a data source with a current item as well as the flag set by a
			// 4006 load failure.
			if (null != mDataSource && null != mDataSource.getCurrentItem()
					&& vvPlayInfoIsEmpty) {
				// 当前发现playInfo是空时，这种就是因为用户从取onLoadingFailed到贴pause、stop之间退出了
				LG.e(TAG,
						"realSendVVBeginBack playInfo is null, user exit, Send -998.");
				String vid = String.valueOf(mDataSource.getCurrentItem()
						.getVid());
				Track.onVVBegin(mContext, vid, "-998");

			}
			return;
		}

		LG.d(TAG, "realSendVVBeginBack mIsSendVV : " + mIsSendVV
				+ " ,isVideoQualityChangedByUser : "
				+ isVideoQualityChangedByUser
				+ " ,isVideoLanguageChangedByUser : "
				+ isVideoLanguageChangedByUser);

		// Skipped when a begin was already sent or a quality or language switch is in progress.
		// The advert and first-buffering checks are independent, so both can report: -995 first,
		// then -997.
		if (!mIsSendVV && !isVideoQualityChangedByUser
				&& !isVideoLanguageChangedByUser) {
			boolean isAdvertInPlayback = isAdvertInPlayback();
			LG.d(TAG, "realSendVVBeginBack isAdvertInPlayback : "
					+ isAdvertInPlayback);

			if (isAdvertInPlayback) {
				Track.onVVBegin(mContext, playInfo.getStringFromKey("vid"), "-995");
			}

			// The cast relies on the PlayerManager instance assigned in init.
			PlayerManager playManager = (PlayerManager) mPlayerControl;
			boolean isFirstBuffering = playManager.isFirstBuffering();
			LG.d(TAG, "realSendVVBeginBack isFirstBuffering : "
					+ isFirstBuffering);


			if (isFirstBuffering) {
				// The -997 begin takes its vid from the data source's current item, while -995
				// takes it from the play info.
				if (null != mDataSource && null != mDataSource.getCurrentItem()) {
					String vid = String.valueOf(mDataSource.getCurrentItem().getVid());
					Track.onVVBegin(mContext, vid, "-997");
				}
			}
		}

	}

	/**
	 * ********************** VV统计修改后end ***********************************
	 */

	/**
	 * 设置获取vv 数据回调
	 */
	private void setIGetExtraParams4TrackVV() {
		// Installs the static provider that Track queries for VV report fields. Each getter reads
		// live state from this instance, so values reflect the current video when Track asks.
		// Listener values win when non-empty or positive; otherwise AppContext play params or
		// fixed values are used.
		Track.setIGetExtraParams(new Track.IGetExtraParams() {

			@Override
			public String getFrom() {
				// An empty or missing listener value falls back to the fixed "HOME_RECOMMEND_VV".
				if (mExtraParamsListener != null) {
					String from = mExtraParamsListener.getFrom();
					if (!TextUtils.isEmpty(from)) {
						LG.d(TAG, "getFrom from : " + from);
						return from;
					} else {
						LG.d(TAG, "getFrom default value.");
						return "HOME_RECOMMEND_VV";
					}
				}
				vvFrom = "HOME_RECOMMEND_VV";
				if (vvFrom != null) {
					return vvFrom;
				}
				return "";
			}

			@Override
			public int getFromNo() {
				// A listener value of zero or less falls back to vvFromNo: a listener returning 0
				// after two sent begins gives 2.
				if (mExtraParamsListener != null) {
					int no = mExtraParamsListener.getFromNo();
					if (no > 0) {
						LG.d(TAG, "getFromNo no : " + no);
						return no;
					} else {
						LG.d(TAG, "getFromNo default value.");
					}
				}
				return vvFromNo;
			}

			@Override
			public int getCurPosition() {
				int position = 0;
				if (mPlayerControl != null) {
					position = mPlayerControl.getCurrentPosition();
					LG.d(TAG, "getCurPosition position : " + position);
				} else {
					LG.d(TAG, "getCurPosition default 0.");
				}
				return position;
			}

			@Override
			public int getVideoDuration() {
				int duration = 0;
				if (mPlayerControl != null) {
					duration = mPlayerControl.getDuration();
					LG.d(TAG, "getVideoDuration duration : " + duration);
				} else {
					LG.d(TAG, "getFromNo default value.");
				}
				return duration;
			}

			@Override
			public String getVideoSourceType() {
				if (mPlayerControl == null) {
					LG.d(TAG, "getVideoSourceType mPlayerControl is null");
					return "";
				}
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo == null) {
					LG.d(TAG, "getVideoSourceType playInfo is null");
					return "";
				}
				return playInfo.getStringFromKey("video_source_type");
			}

			@Override
			public int getVideoFormat() {
				// -1 is returned when there is no player control.
				int definition = -1;
				if (mPlayerControl != null) {
					definition = mPlayerControl.getCurrentDefinition();
					LG.d(TAG, "getVideoFormat definition : " + definition);
				} else {
					LG.d(TAG, "getVideoFormat default -1.");
				}
				return definition;
			}

			@Override
			public String getSessionId() {
				// An empty or missing listener value falls back to the session id in AppContext's
				// play params.
				String sessionId = null;
				if (mExtraParamsListener != null) {
					sessionId = mExtraParamsListener.getSessionId();
					if (!TextUtils.isEmpty(sessionId)) {
						LG.d(TAG, "getSessionId value: " + sessionId);
						return sessionId;
					} else {
						LG.d(TAG, "getSessionId default value.");
						return AppContext.getInstance().playParams.sessionId;
					}
				} else {
					LG.d(TAG, "getSessionId inner default value.");
					return AppContext.getInstance().playParams.sessionId;
				}
			}

			@Override
			public String getUserId() {
				// Same fallback as getSessionId, using the play params' user id.
				String userId = null;
				if (mExtraParamsListener != null) {
					userId = mExtraParamsListener.getUserId();
					if (!TextUtils.isEmpty(userId)) {
						LG.d(TAG, "getUserId userId: " + userId);
						return userId;
					} else {
						LG.d(TAG, "getUserId default value.");
						return AppContext.getInstance().playParams.userId;
					}
				} else {
					LG.d(TAG, "getUserId inner default value.");
					return AppContext.getInstance().playParams.userId;
				}
			}

			@Override
			public String getSidData_sid() {
				// Each sid getter returns an empty string when the control, the play info or its
				// sidData is missing.
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_sid mPlayerControl is null");
					return "";
				}
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo == null) {
					LG.d(TAG, "getSidData_sid playInfo is null");
					return "";
				}
				if (playInfo.sidData == null) {
					LG.d(TAG, "getSidData_sid playInfo.sidData is null");
					return "";
				}
				return playInfo.sidData.sid;
			}

			@Override
			public String getSidData_ctype() {
				// Taken from AppContext's play params without consulting the listener.
				return AppContext.getInstance().playParams.cType;
			}

			@Override
			public String getSidData_oip() {
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_oip mPlayerControl is null");
					return "";
				}
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo == null) {
					LG.d(TAG, "getSidData_oip playInfo is null");
					return "";
				}
				if (playInfo.sidData == null) {
					LG.d(TAG, "getSidData_oip playInfo.sidData is null");
					return "";
				}
				return playInfo.sidData.oip;
			}

			@Override
			public String getSidData_ev() {
				// A fixed value, independent of the current video.
				return "1";
			}

			@Override
			public String getSidData_token() {
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_token mPlayerControl is null");
					return "";
				}
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo == null) {
					LG.d(TAG, "getSidData_token playInfo is null");
					return "";
				}
				if (playInfo.sidData == null) {
					LG.d(TAG, "getSidData_token playInfo.sidData is null");
					return "";
				}
				return playInfo.sidData.token;
			}

			@Override
			public boolean isVideoPlaying() {
				if (mPlayerControl != null) {
					boolean isPlaying = mPlayerControl.getState() == PlayEvent.PE_STATE_PLAYING;
					LG.d(TAG, "isVideoPlaying isPlaying : " + isPlaying);
					return isPlaying;
				} else {
					LG.d(TAG, "isVideoPlaying default false.");
					return false;
				}
			}

			@Override
			public String getVid() {
				// An empty string when there is no control or play info; otherwise the vid stored
				// in the play info.
				if (mPlayerControl == null) {
					LG.d(TAG, "getSidData_token mPlayerControl is null");
					return "";
				}
				PlayInfo playInfo = mPlayerControl.getCurrentPlayInfo();
				if (playInfo == null) {
					LG.d(TAG, "getSidData_token playInfo is null");
					return "";
				}
				return playInfo.getStringFromKey("vid");
			}
		});
	}
}
