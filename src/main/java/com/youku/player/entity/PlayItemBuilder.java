/*
 * Holds the parameters handed to the player before playback. It names what to play by a vid, a
 * tvId, a uri or a LiveDetail, depending on the constructor, and adds display text, start and skip
 * positions and a source type. Each constructor sets playType to one of the three TYPE_ constants.
 * The source type stays VIDEO_TYPE_NET unless one is passed in or set later. Equality and hashing
 * look only at taskInfoId, tvId, uri and vid, so two items for the same video with different
 * titles or positions compare equal.
 */
package com.youku.player.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.base.entity.LiveDetail;
import com.youku.player.manager.VideoSourceType;

import java.io.Serializable;

public class PlayItemBuilder implements Serializable { // 准备播放时需要传递的参数对象实体

	/**
	 * 完整数据播放参数对象构造
	 * @param uri 要播放地址
	 * @param playType true为直播流, false为普通视频url
	 */
	public PlayItemBuilder(String uri, boolean playType,String vid,VideoSourceType videoSourceType) {
		this.mVideoSourceType=videoSourceType;
		// True maps to TYPE_LIVE_URI and false to TYPE_URI; TYPE_YOUKU is set only by the
		// String-only constructor or by setPlayType.
		this.playType=playType ?TYPE_LIVE_URI : TYPE_URI;
		this.uri = uri;
		this.vid=vid;
	}
	
	public PlayItemBuilder(String uri, boolean playType,String vid) {
		this.playType=playType ?TYPE_LIVE_URI : TYPE_URI;
		this.uri = uri;
		this.vid = vid;
		// Same as the four-argument form with the source type fixed to VIDEO_TYPE_NET; tvId stays
		// 0 and mLiveDetail stays null.
		this.mVideoSourceType=VideoSourceType.VIDEO_TYPE_NET;
	}
	
	/**
	 * Fixed serialization id; changing it makes instances serialized before the change fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8278941047078405841L;
	
	/** 优酷视频 */
	public static final int TYPE_YOUKU = 0;
	/** 直播流 */
	public static final int TYPE_LIVE_URI = 1;
	/** 普通视频url */
	public static final int TYPE_URI = 2;
	
	
	/**
	 * Holds one of TYPE_YOUKU, TYPE_LIVE_URI or TYPE_URI when set by a constructor, though
	 * setPlayType stores any int.
	 */
	private int playType;
	/** 视频id */
	private String vid;
	/**
	 * Live channel id set by the int constructor; it is 0 when unset and takes part in equals and
	 * hashCode.
	 */
	private int tvId;
	/** 视频url */
	private String uri;
	/** 备用字段 */
	public Bundle reserved;
	public String title;
	public String summary;
	public String posterImgUrl;
	/** 播放视频的起始点 */
	public int startPosition;
	/** 结束前多少秒开始播放下一个 ，直播时为小时 */
	public int skipTailPreTime;
	/** 片头广告的起始点 */
	public int adStartPosition;
	
	/*-------------------------------------直播的相关信息-------------------------------------*/
	
	public LiveDetail mLiveDetail;
	
	/*--------------------------------------------------------------------------------------*/
	
	private long taskInfoId;
	private String taskAppkey;
	
	
	
	/**
	 * Checks for the exact same class, then compares taskInfoId, tvId, uri (null equals only null)
	 * and vid. The vid check uses TextUtils.equals, so null and "" differ. playType, title,
	 * positions and source are ignored: two items with uri "a", vid null and different
	 * startPosition values are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayItemBuilder other = (PlayItemBuilder) obj;
		if (taskInfoId != other.taskInfoId)
			return false;
		if (tvId != other.tvId)
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (!TextUtils.equals(vid, other.vid))
			return false;
		return true;
	}

	public int getAdStartPosition() {
		return adStartPosition;
	}
	public LiveDetail getLiveDetail() {
		return mLiveDetail;
	}
	public int getPlayType() {
		return playType;
	}
	public String getPosterImgUrl() {
		return posterImgUrl;
	}
	public Bundle getReserved() {
		return reserved;
	}
	public int getSkipTailPreTime() {
		return skipTailPreTime;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public String getSummary() {
		return summary;
	}
	public String getTaskAppkey() {
		return taskAppkey;
	}

	public long getTaskInfoId() {
		return taskInfoId;
	}

	public String getTitle() {
		return title;
	}

	public int getTvId() {
		return tvId;
	}

	public String getUri() {
		return uri;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Returns the same field as getmVideoSource; each source accessor pair, and each source-type
	 * pair, reads and writes the same field.
	 */
	public final String getVideoSource() {
		return mVideoSource;
	}

	public VideoSourceType getVideoSourceType() {
		return mVideoSourceType;
	}

	public String getmVideoSource() {
		return mVideoSource;
	}

	public VideoSourceType getmVideoSourceType() {
		return mVideoSourceType;
	}

	/**
	 * Uses the usual 31-multiplier hash over the same four fields equals compares, folding the
	 * long taskInfoId by XORing its high and low 32 bits. An empty vid adds 0, which is also what
	 * "".hashCode() gives, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (taskInfoId ^ (taskInfoId >>> 32));
		result = prime * result + tvId;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		result = prime * result + (TextUtils.isEmpty(vid) ? 0 : vid.hashCode());
		return result;
	}


	public void setAdStartPosition(int adStartPosition) {
		this.adStartPosition = adStartPosition;
	}
	
	
	public void setPlayType(int playType) {
		this.playType = playType;
	}
	
	/**
	 * Does the same as setPosterImgUrl.
	 */
	public void setPoster(String url){
		this.posterImgUrl = url;
	}
	
	public void setPosterImgUrl(String posterImgUrl) {
		this.posterImgUrl = posterImgUrl;
	}
	
	public void setReserved(Bundle reserved) {
		this.reserved = reserved;
	}
	
	public void setSkipTailPreTime(int skipTailPreTime) {
		this.skipTailPreTime = skipTailPreTime;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setTaskAppkey(String taskAppkey) {
		this.taskAppkey = taskAppkey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public final void setVideoSource(String mVideoSource) {
		this.mVideoSource = mVideoSource;
	}
	
	public void setVideoSourceType(VideoSourceType mVideoSourceType) {
		this.mVideoSourceType = mVideoSourceType;
	}
	
	/**
	 * 首次播放的视频来源
	 */
	private String mVideoSource =null;
	
	/**
	 * The constructors also assign this default explicitly; the four-argument constructor replaces
	 * it with whatever it is given, null included.
	 */
	private VideoSourceType mVideoSourceType = VideoSourceType.VIDEO_TYPE_NET;

	public void setmVideoSource(String mVideoSource) {
		this.mVideoSource = mVideoSource;
	}

	public void setmVideoSourceType(VideoSourceType mVideoSourceType) {
		this.mVideoSourceType = mVideoSourceType;
	}
	
	/**
	 * 按tvId构造直播播放参数对象
	 * @param vId 赋给tvId
	 */
	public PlayItemBuilder(int vId) {
		// Live playback addressed by channel id: uri and vid stay null, so equality rests on tvId
		// and taskInfoId.
		this.playType=TYPE_LIVE_URI;
		this.tvId = vId;
		this.mVideoSourceType=VideoSourceType.VIDEO_TYPE_NET;
	}
	
	public PlayItemBuilder(LiveDetail liveDetail) {
		this.playType=TYPE_LIVE_URI;
		// Live playback described by a LiveDetail; tvId stays 0, and mLiveDetail takes no part in
		// equals or hashCode.
		this.mLiveDetail = liveDetail;
		this.mVideoSourceType=VideoSourceType.VIDEO_TYPE_NET;
	}
	
	
	/**
	 * 不完整数据播放参数对象构造, 需要联接服务器请求
	 * @param vId 优酷视频id, 注意不是tvId
	 */
	public PlayItemBuilder(String vId) {
		// TYPE_YOUKU marks an item that has only a vid; uri is left null.
		this.playType=TYPE_YOUKU;
		this.vid=vId;
		this.mVideoSourceType=VideoSourceType.VIDEO_TYPE_NET;
	}
	
}
