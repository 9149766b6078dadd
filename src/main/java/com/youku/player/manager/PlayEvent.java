/*
 * Defines the integer codes and callback interfaces for player events. Message codes sit in the
 * 0x8000xx and 0x8001xx ranges, error types in 0x81xxxx and playback states in 0x88xxxx, beside
 * small quality and buffer codes. The quality values 0 to 5 and the buffer values 0 to 2 overlap,
 * so a code can only be read together with the callback or message that carries it.
 * OnEventListener receives playback events, OnAdListener the paused-ad signal, and
 * OnVideoViewBuildListener the view build, play, pause, screen-position and watermark callbacks.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;

import com.youku.player.entity.AdInfo;
import com.youku.player.player.BasePlayer;
import com.youku.player.widget.VideoView;

public class PlayEvent {
	
	// BASE
	public static final int PE_MSG_CHANGE_QUALITY 	= 0x800010;
	public static final int PE_MSG_CHANGE_LANGUAGE 	= 0x800011;
	public static final int PE_MSG_AD_NEXT 			= 0x800012;
	public static final int PE_MSG_AD_COMPLETE 		= 0x800013;
	public static final int PE_MSG_COMPLETE 		= 0x800014;
	public static final int PE_MSG_OVER             = 0x800015;
	public static final int PE_MSG_AD_ERROR 		= 0x800016;
	public static final int PE_MSG_SEEK_COMPLETED 	= 0x800017;
	public static final int PE_MSG_PAUSE_AD_SHOW 	= 0x800018;
	public static final int PE_MSG_PAUSE_AD_DISMISS = 0x800019;
	public static final int PE_MSG_PREV = 		0x800008;
	public static final int PE_MSG_NEXT = 		0x800007;
	public static final int PE_MSG_INDEX = 		0x800009;
	
	
	// VideoQuality
	public static final int PE_QUALITY_UNDEFINED = 0;
	public static final int PE_QUALITY_FLUENCY = 1;
	public static final int PE_QUALITY_HIGH = 2;
	public static final int PE_QUALITY_HD2 = 3;
	public static final int PE_QUALITY_1080P = 4;
	public static final int PE_QUALITY_4K = 5;
	
	// Error
	
	public static final int PE_TYPE_DLNA_ERROR	  = 0x810004;
	public static final int ERROR_PARAM_UNKNOWN 	= 0x810100;
	
	// AD
	public static final int PE_MSG_AD_COUNT_DOWN 			= 0x800108;	
	public static final int PE_MSG_SKIP_HEADER 			= 0x800103;	
	public static final int PE_MSG_UPDATE_PROGRESS 			= 0x800105;	
	public static final int PE_MSG_UPDATE_VOLUME_PROGRESS 	= 0x800110;	
	public static final int PE_MSG_SKIP_TAIL 			= 0x800104;
	public static final int PE_MSG_QUALITY_INFO 			= 0x800107;	
	public static final int PE_MSG_AD_START                  = 0x800109;	
	
	// Buffer
	public static final int PE_BUFFER_START = 0;
	public static final int PE_BUFFERING = 1;
	public static final int PE_BUFFER_END = 2;
	
	/**
	 * 基础播放事件的java层接口
	 */
	public interface OnEventListener {
		
		void onError(int whatError, int extra);

		void onBuffering(int what, boolean enabled, int percent);
		
		/**
		 * @param what:<br/>状态码：PE_BUFFERING, PE_BUFFER_START, PE_BUFFER_END
		 * @param extra:<br/>信息：what为PE_BUFFERING是表示当前缓存大小百分比，单位为%; 
		 * 			 what为PE_BUFFER_START是表示缓存开始时当前播放进度，单位为毫秒
		 * 			 what为PE_BUFFER_END是表示缓存结束时花费总时间，单位为毫秒 
		 * 
		 */
		void onNotify(int what, int extra);
		
		/**
		 * 更新视频缓存大小，单位为byte
		 * 
		 * @param buffer:视频缓存大小，单位为byte
		 */
		void onBufferingSize(int buffer);
		
		public void onDecodeTypeChanged(boolean status, int decodeType, int count);

	}

	public interface OnAdListener {
		void onPausedAdvertShow();
	}
	
	/**
	 * These share the 0x81 prefix with PE_TYPE_DLNA_ERROR and ERROR_PARAM_UNKNOWN.
	 */
	public static final int ERROR_TYPE_UNKNOWN 		= 0x810000;	
	public static final int ERROR_TYPE_PLAYER 		= 0x810001;	
	public static final int ERROR_TYPE_NETWORK 		= 0x810002;		
	public static final int ERROR_TYPE_FILESYSTEM 	= 0x810003;	

	/**
	 * State codes run in sequence from 0x880000 (preparing) to 0x880004 (stopped).
	 */
	public static final int PE_STATE_PREPARING = 0x880000;
	public static final int PE_STATE_PREPARED  = 0x880001;
	public static final int PE_STATE_PLAYING   = 0x880002;
	public static final int PE_STATE_PAUSED    = 0x880003;
	public static final int PE_STATE_STOPED = 0x880004;
	
	public static final int PE_MSG_STATE_CHANGED = 0x800101;
	public static final int PE_MSG_PREPARED = 0x800102;
	
	/**
	 * A quality-information result of 0 means success and 1 means failure.
	 */
	public static final int PE_RET_QUALITY_INFO_SUCCESS = 0;
	public static final int PE_RET_QUALITY_INFO_FAIL = 1;
	
	//paused ad
	public interface OnVideoViewBuildListener {
		
		public void onPlay();

		public void onPause(AdInfo adInfo,Bitmap bitmap);

		public void onBuild(VideoView videoView);

		public void onScreenRange(BasePlayer player, VideoView view,
				int x, int y);
		
		public void waterMarkEnable(boolean enable);
	}
	
}
