/*
 * Builds a layered RelativeLayout: a video surface at the bottom, then subtitle text, an ad
 * countdown label, a watermark image and a pause-ad view on top. Player events arrive through the
 * OnVideoViewBuildListener callbacks. onBuild swaps in a video view and rebuilds the stack,
 * onScreenRange records the video size and refits it, and onPause and onPlay show and close the
 * pause ad. setVideoViewSize writes an aspect-fit size and centring margins into shared
 * LayoutParams, and setViewParams then applies them. Countdown state is reset by close or by the
 * ad-complete event.
 */
package com.youku.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.player.base.logger.LG;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayEvent;
import com.youku.player.player.BasePlayer;
import com.youku.player.player.YoukuPlayer;
import com.youku.player.statis.advert.AdvertManager;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频渲染View
 */
public final class YoukuScreenView extends RelativeLayout implements PlayEvent.OnVideoViewBuildListener {
	/**
	 * The click listener below only reacts to a view carrying this id.
	 */
	private static final int SCREEN_CONTAINER_ID = 3;
	/** 字幕的边距 **/
	private static final int SUBTITLE_MARGIN_LEFT_RIGHT = 0;
	/** 广告倒计时的边距 **/
	private static final float COUNT_DOWN_PADDING_IN_DP = 10;
	/** 广告倒计时的字体大小 **/
	private static final float COUNT_DOWN_TEXT_SIZE_IN_SP = 18;

	private static final String TAG = YoukuScreenView.class.getSimpleName();

	private final Context context;
	/** 字幕显示 */
	private SubtitleView mSubtitleView;
	/** 防盗水印 */
	private ImageView mWaterMarkerView;
	/** 广告倒计时 */
	private TextView mCountDownView;
	/** 暂停广告 */
	private PauseAdvertView mPauseAdvertView;
	/** 广告倒计时当前显示的秒数 */
	public int mAdCountDownPosition = 0;
	/** 广告倒计时第一次展现 */
	public AtomicBoolean mAdFirstShow = new AtomicBoolean(true);
	/** 当前VideoView */
	private VideoView mCurrentVideoView = null;
	/** 播放器对象 */
	private BasePlayer mBasePlayer;
	/** 防盗水印资源名 */
	private String mWaterMarkResName = null;
	/** 广告倒计时资源名 */
	private String mAdverCountDownResName = null;
	/* 广告倒计时资源图片是否已经设置 */
	private boolean mHasAdvertCountDownRes = false;

	/**
	 * Percentage of the layout the picture may fill; 100 fills it, and -1 collapses the picture to
	 * zero size in setVideoViewSize.
	 */
	private int screenPercent = 100;
	/** 布局容器的宽高、视频宽高 **/
	private int mVideoWidth, mVideoHeight, mVideoLayoutWidth, mVideoLayoutHeight;

	/**
	 * These LayoutParams objects are reused for the whole life of the view: onBuild re-adds
	 * children with them, and setVideoViewSize changes their margins in place.
	 */
	private RelativeLayout.LayoutParams mWaterMarkerLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams mAdvertCountDownLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams mPauseAdvertLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	private RelativeLayout.LayoutParams mSubtitleViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams mVideoViewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	@Deprecated
	private OnClickListener onVideoClickListener;

	/**
	 * Forwards a click on a view with SCREEN_CONTAINER_ID to onVideoClickListener, passing this
	 * screen view as the source; other ids and a null view are ignored.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v != null) switch (v.getId()) {
			case SCREEN_CONTAINER_ID:
				LG.d(TAG, "onClick, SCREEN_CONTAINER_ID");
				if (onVideoClickListener != null) onVideoClickListener.onClick(YoukuScreenView.this);
				break;
			}
		}

	};

	/**
	 * 初始化布局View
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public YoukuScreenView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * 初始化布局View
	 * @param context
	 * @param attrs
	 */
	public YoukuScreenView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化布局View
	 * @param context
	 */
	public YoukuScreenView(final Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 *  添加视频容器
	 */
	private void addVideoView() {
		LG.d(TAG, "addVideoView.");
			// The surface callbacks only log; the new view becomes the current video view through
			// onBuild.
			YoukuVideoView videoView = new YoukuVideoView(getContext());
			videoView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					LG.d(TAG, "addVideoView surfaceCreated.");
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
						LG.d(TAG, "addVideoView surfaceChanged.");
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					LG.d(TAG, "addVideoView surfaceDestroyed.");
				}
			});
			onBuild(videoView);
		
	}

	/**
	 * 将指定单位的数值转换为像素
	 * @param type
	 * @param value
	 * @return
	 */
	private int getRawSize(final int type, final float value) {
		// Converts a dimension into pixels using the display metrics; for example 10 dp at density
		// 2.0 gives 20 px, and the cast truncates any fraction.
		Resources res = context.getResources();
		return (int) TypedValue.applyDimension(type, value, res.getDisplayMetrics());
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Order matters: the screen container goes first, and its onBuild call removes all
		// children while the overlay views are still null, so only the video view is added. The
		// later steps then append each overlay above it.
		initScreenContainer();
		initSubtitleView();
		initCountDown();
		initWaterMarker();
		initPausedAdvert();
	}

	/**
	 * 初始化广告倒计时View
	 */
	private void initCountDown() {
		LG.d(TAG, "initCountDown.");
		// The null guard keeps a second call from adding a duplicate label.
		if (mCountDownView == null) {
			mCountDownView = new TextView(context);
			mAdvertCountDownLP.addRule(ALIGN_PARENT_TOP);
			mAdvertCountDownLP.addRule(ALIGN_PARENT_RIGHT);
			int padding = getRawSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_DOWN_PADDING_IN_DP);
			mAdvertCountDownLP.setMargins(padding, padding, padding, padding);
			mCountDownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, COUNT_DOWN_TEXT_SIZE_IN_SP);
			mCountDownView.setTextColor(getResources().getColor(android.R.color.white));
			// Stays hidden until updateCountDown receives a countdown event.
			mCountDownView.setVisibility(GONE);
			mCountDownView.setGravity(Gravity.CENTER);
			addView(mCountDownView, mAdvertCountDownLP);
		}
	}

	/**
	 * 初始化暂停广告View
	 */
	private void initPausedAdvert() {
		LG.d(TAG, "initPausedAdvert.");
		if (mPauseAdvertView == null) {
			mPauseAdvertView = new PauseAdvertView(getContext());
			mPauseAdvertView.setVisibility(GONE);
			addView(mPauseAdvertView, mPauseAdvertLP);
		}

	}

	/**
	 * 初始化布局渲染容器
	 */
	private void initScreenContainer() {
		LG.d(TAG, "initScreenContainer.");
		addVideoView();
	}

	/**
	 * 初始化字幕显示View
	 */
	private void initSubtitleView() {
		LG.d(TAG, "initSubtitleView.");
		// No null guard here, unlike the other init methods; it is only reached once, from init.
		mSubtitleView = new SubtitleView(context);
		// The bottom alignment stays, but these 10 dp margins are replaced by the video margins as
		// soon as setVideoViewSize runs.
		mSubtitleViewLP.addRule(ALIGN_PARENT_BOTTOM);
		int padding = getRawSize(TypedValue.COMPLEX_UNIT_DIP, COUNT_DOWN_PADDING_IN_DP);
		mSubtitleViewLP.setMargins(padding, padding, padding, padding);
		addView(mSubtitleView, mSubtitleViewLP);
	}

	/**
	 * 初始化防盗水印View
	 */
	private void initWaterMarker() {
		if (mWaterMarkerView == null) {
			mWaterMarkerView = new ImageView(getContext());
			mWaterMarkerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mWaterMarkerView.setVisibility(View.GONE);
			int padding = getRawSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			mWaterMarkerLP.setMargins(padding, padding, padding, padding);
			mWaterMarkerLP.addRule(ALIGN_PARENT_RIGHT);
			mWaterMarkerLP.addRule(ALIGN_PARENT_TOP);
			addView(mWaterMarkerView, mWaterMarkerLP);
		}
	}

	/**
	 * 设置广告倒计时资源
	 */
	private void setAdvertCountDownRes() {
		// Looks the name up as a drawable in the app's package; an empty or null name falls back
		// to a fixed translucent background colour.
		if (!TextUtils.isEmpty(mAdverCountDownResName)) {
			mCountDownView.setBackgroundResource(getContext().getResources().getIdentifier(mAdverCountDownResName, "drawable",
					AppContext.getContext().getPackageName()));
		} else {
			mCountDownView.setBackgroundColor(Color.parseColor("#83000000"));
		}

	}

	/**
	 * 关闭广告倒计时View
	 */
	public void close() {
		// Resetting the flag makes the next countdown event take a fresh starting second.
		mAdFirstShow.set(true);
		if (mCountDownView != null) mCountDownView.setVisibility(View.GONE);
	}

	@Override
	public void onBuild(VideoView videoView) {
		LG.d(TAG, "onBuild.");
		// Children are re-added in a fixed order, and views added later draw above earlier ones,
		// so the video is at the bottom and the pause ad is on top.
		removeAllViews();

		// Adding the same rule on every call leaves the params unchanged after the first time.
		mVideoViewLP.addRule(CENTER_IN_PARENT);

		addView(videoView, mVideoViewLP);

		mCurrentVideoView = videoView;

		if (mSubtitleView != null) {
			addView(mSubtitleView, mSubtitleViewLP);

		}

		if (mCountDownView != null) {
			addView(mCountDownView, mAdvertCountDownLP);

		}

		if (mWaterMarkerView != null) {
			addView(mWaterMarkerView, mWaterMarkerLP);

		}
		if (mPauseAdvertView != null) {
			addView(mPauseAdvertView, mPauseAdvertLP);

		}
	}

	@Override
	public void onPause(final AdInfo adInfo, final Bitmap bitmap) {

		// The ad info is set up on the calling thread, while the report and the image update are
		// posted to run on the view's own thread.
		AdvertManager.getInstance().initPauseOADInfo(adInfo);
		if (mPauseAdvertView != null) {
			mPauseAdvertView.post(new Runnable() {

				@Override
				public void run() {
					AdvertManager.getInstance().sendPauseADSUS();
					mPauseAdvertView.setPauseAdvertImage(bitmap);
					LG.d(TAG, "onPause advert show ");
				}
			});

		}

	}

	@Override
	public void onPlay() {
		if (mPauseAdvertView != null) {
			// Closes the pause ad and then reports its end, in that order, on the view's thread;
			// nothing happens if the pause-ad view is null.
			mPauseAdvertView.post(new Runnable() {

				@Override
				public void run() {
					mPauseAdvertView.closePauseAdvert();
					AdvertManager.getInstance().sendPauseADSUE();
					LG.d(TAG, "onPause advert close ");
				}
			});

		}

	}

	@Override
	public void onScreenRange(final BasePlayer player, VideoView videoView, final int viewWidth, final int viewHeight) {
		LG.d(TAG, "onScreenRange viewWidth : " + viewWidth + " ,viewHeight : " + viewHeight);
		// The size, player and view are stored first, because setVideoViewSize reads all of them
		// to choose its sizing path.
		mVideoWidth = viewWidth;
		mVideoHeight = viewHeight;
		mBasePlayer = player;
		mCurrentVideoView = videoView;
		setVideoViewSize(screenPercent);
		setViewParams();
	}

	/**
	 * 修改广告倒计时资源
	 *
	 * @param resourceName
	 */
	public void setAdCountDownResName(String resourceName) {
		// Applied immediately, unlike the watermark name, which is only read on the next
		// waterMarkEnable call.
		this.mAdverCountDownResName = resourceName;
		setAdvertCountDownRes();
	}

	public void setOnVideoClickListener(final OnClickListener listener) {
		this.onVideoClickListener = listener;
	}

	/**
	 * 设置暂停广告参数
	 */
	public void setPauseAdvertParams(PauseAdvertShowParams pauseAdvertShowParams, int w, int h) {
		if (mPauseAdvertView != null) {
			LG.d(TAG, "setPauseAdvertParams w : " + w + " ,h" + h);
			mPauseAdvertView.setPauseAdvertParams(pauseAdvertShowParams, w, h);
		}

	}

	/**
	 * 设置是否展示暂停广告
	 * 
	 * @param isShow
	 */
	public void setPauseAdvertShow(boolean isShow) {
		LG.d(TAG, "setPauseAdvertShow isShow: " + isShow);
		if (mPauseAdvertView != null) {
			if (isShow) {
				mPauseAdvertView.setVisibility(View.VISIBLE);
			} else {
				mPauseAdvertView.setVisibility(View.GONE);
			}
		}
	}

	public void setScreenPercent(int screenPercent) {
		LG.d(TAG, "setScreenPercent percent : " + screenPercent);
		this.screenPercent = screenPercent;
		setVideoViewSize(this.screenPercent);
		setViewParams();
	}

	public void setUpdateSubtitleViewGone() {
		// Only hides a visible subtitle; the next updateSubtitle call makes it visible again.
		if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE) {
			LG.d(TAG, "setUpdateSubtitleViewGone.");
			mSubtitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据百分比设置画面大小
	 * @param percent
	 */
	public void setVideoViewSize(int percent) {
		int marginLeft = 0, marginTop = 0, marginRight = 0, marginBottom = 0;

		int showWidth = 0, showHeight = 0;

		// Before the first layout pass getWidth and getHeight return 0, which yields a zero show
		// size and zero margins.
		mVideoLayoutWidth = getWidth();
		mVideoLayoutHeight = getHeight();

		LG.d(TAG, "LayoutWidth : " + mVideoLayoutWidth + " ,LayoutHeight : " + mVideoLayoutHeight + " ,VideoWidth : " + mVideoWidth + " ,VideoHeight : "
				+ mVideoHeight);

		// An unknown video size or a percent of -1 leaves the margins and show size at zero
		// instead of dividing by zero below.
		if (percent == -1 || mVideoWidth == 0 || mVideoHeight == 0) {
			marginLeft = marginTop = marginRight = marginBottom = 0;
			showWidth = showHeight = 0;

		} else {
			// Example at 100%: layout 1920x1080 and video 640x480 give a show size of 1920x1440 at
			// first; that is taller than 1080, so it is refitted to 1440x1080.
			int resizeWidth = mVideoLayoutWidth * percent / 100;
			int resizeHeight = mVideoLayoutHeight * percent / 100;

			showWidth = resizeWidth;
			showHeight = mVideoHeight * showWidth / mVideoWidth;

			if (showHeight > resizeHeight) {
				showHeight = resizeHeight;
				showWidth = mVideoWidth * showHeight / mVideoHeight;
				LG.d(TAG, " showHeight > resizeScreenHeight showWidth : " + showWidth + " ,showHeight : " + showHeight);

			}

			LG.d(TAG, "showWidth : " + showWidth + " ,showHeight : " + showHeight + " ,resizeWidth : " + resizeWidth + " ,resizeHeight : " + resizeHeight);

			// Continuing the example, the top margin is (1080-1080)/2 = 0 and the left margin is
			// (1920-1440)/2 = 240; integer division drops an odd leftover pixel.
			marginTop = marginBottom = (mVideoLayoutHeight - showHeight) / 2;
			marginLeft = marginRight = (mVideoLayoutWidth - showWidth) / 2;

		}

		LG.d(TAG, "topMargin : " + marginTop + " ,bottomMargin : " + marginBottom + " ,leftMargin : " + marginLeft + " ,rightMargin : " + marginRight);

		mVideoViewLP.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		// 调整字幕位置
		mSubtitleViewLP.setMargins(marginLeft + SUBTITLE_MARGIN_LEFT_RIGHT, marginTop, marginRight + SUBTITLE_MARGIN_LEFT_RIGHT, marginBottom);

		// A YoukuVideoView gets the fitted rectangle only while a YoukuPlayer is set; a
		// SystemVideoView gets the raw video size instead.
		if (mCurrentVideoView instanceof YoukuVideoView) {

			if (mBasePlayer != null && mBasePlayer instanceof YoukuPlayer) {

				mCurrentVideoView.setYoukuSurfaceViewSize(marginLeft, marginTop, showWidth, showHeight);
			}

		} else if (mCurrentVideoView instanceof SystemVideoView) {

			mCurrentVideoView.setSystemSurfaceViewSize(mVideoWidth, mVideoHeight);
		}
	}

	/**
	 * 调整播放画面、字幕的位置参数
	 */
	public void setViewParams() {
		// Pushes the margins computed by setVideoViewSize to the live children; changing the
		// LayoutParams objects alone does not relayout them.
		if (mCurrentVideoView != null) mCurrentVideoView.setLayoutParams(mVideoViewLP);
		if (mSubtitleView != null) mSubtitleView.setLayoutParams(mSubtitleViewLP);
		postInvalidate();
	}

	/**
	 * 修改防盗水印文件名
	 * 
	 * @param resourceName
	 */
	public void setWaterMarkResName(String resourceName) {
		// Only stored here; it takes effect on the next waterMarkEnable(true) call.
		this.mWaterMarkResName = resourceName;
	}

	/**
	 * 更新广告倒计时显示
	 * 
	 * @param what
	 * @param extra
	 */
	public void updateCountDown(final int what, final int extra) {
		// extra is in milliseconds and integer division truncates it, so 14999 ms shows as 14
		// seconds.
		int showTime = (extra / 1000);
		LG.d(TAG, "updateCountDown type : " + what + " ,extra : " + extra + " ,showTime : " + showTime + " , mAdCountDownPosition : " + mAdCountDownPosition
				+ " ,first : " + mAdFirstShow.get());
		// 广告倒计时进行中
		if (what == PlayEvent.PE_MSG_AD_COUNT_DOWN) {
			// compareAndSet lets only the first event after a reset set the starting second.
			if (mAdFirstShow.compareAndSet(true, false)) {
				mAdCountDownPosition = showTime;
				LG.d(TAG, "first show ");
			}
			// Ignores a value above the one already shown, so the countdown only stays the same or
			// goes down.
			if (showTime > mAdCountDownPosition) {
				LG.d(TAG, "showTime is  wrong, not update ");
				return;
			}
			mAdCountDownPosition = showTime;
			mCountDownView.setText(MessageFormat.format("广告倒计时 {0} 秒", showTime));
			mCountDownView.setVisibility(View.VISIBLE);
			// The exposure report is sent for every accepted second, including a repeat of the
			// same second.
			AdvertManager.getInstance().sendExposedPointAdvert(showTime);
		}

		// 广告倒计时结束
		if (what == PlayEvent.PE_MSG_AD_COMPLETE) {
			// Hides the label and re-arms the first-show flag so the next ad's countdown starts
			// fresh.
			mCountDownView.setVisibility(View.GONE);
			mAdFirstShow.set(true);
			AdvertManager.getInstance().sendODDAdvert();
		}
	}

	/**
	 * 更新字幕信息
	 */
	public void updateSubtitle(final String content) {
		LG.d(TAG, "updateSubtitle .");
		if (mSubtitleView != null) {
			// Shows the subtitle view again if setUpdateSubtitleViewGone or anything else had
			// hidden it.
			if (mSubtitleView.getVisibility() != View.VISIBLE) {
				mSubtitleView.setVisibility(View.VISIBLE);
			}
			mSubtitleView.doPlayerShowSubtitleAction(content);
		}
	}
	
	/**
	 * 防盗水印显示开关
	 */
	@Override
	public void waterMarkEnable(final boolean enable) {
		// The change is posted to the watermark view's thread; when that view is null, nothing
		// happens.
		if (mWaterMarkerView != null) mWaterMarkerView.post(new Runnable() {
			@Override
			public void run() {
				// The watermark is shown only when it is enabled and a resource name has been set;
				// otherwise it is hidden.
				if (enable && !TextUtils.isEmpty(mWaterMarkResName)) {
					mWaterMarkerView.setImageResource(getContext().getResources().getIdentifier(mWaterMarkResName, "drawable",
							AppContext.getContext().getPackageName()));
					mWaterMarkerView.setVisibility(View.VISIBLE);
				} else {
					mWaterMarkerView.setVisibility(View.GONE);
				}
			}
		});
	}

}
