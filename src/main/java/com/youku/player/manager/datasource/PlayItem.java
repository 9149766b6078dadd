/*
 * Defines the abstract base for one playable item, which other player code fills in and reads.
 * Title, vid, uri, poster, start positions and video source are read from and written to the
 * shared PlayItemBuilder held in mPlayItemBuilder. Category, cid, duration, order, language,
 * index, vcount and videoInfo are plain fields on the item itself. Subclasses supply the builder
 * conversion, ad image lookup, PlayInfo creation and detail loading, and can use syncRequest to
 * send typed requests through the app-wide player client. Album and language lists default to
 * null, and hasAlbum defaults to false.
 */
package com.youku.player.manager.datasource;

import android.os.Bundle;

import com.youku.player.PlayerDataRequest;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.VideoSourceType;

import java.io.IOException;
import java.util.List;

public abstract class PlayItem {
	public static final String TAG = "PlayItem";

	/**
	 * Every delegating accessor reads this builder, so replacing it through setmPlayItemBuilder
	 * changes what they all return; a null builder makes them throw NullPointerException.
	 */
	public PlayItemBuilder mPlayItemBuilder;
	protected String cateCode;
	protected int cid;
	protected String duration;
	protected int playOrder;
	protected VideoInfo.LanguageBean language;
	protected int index;
	protected int vcount;

	public abstract PlayItemBuilder toBuilder();

	public abstract AdInfo getPlayAdImage(PlayerDataRequest dataRequest)
			throws Exception;

	public abstract PlayInfo createPlayInfo();

	public abstract void getPlayDetail(BizzListener bizzListener,
			PlayerDataRequest dataRequest) throws Exception;

	/**
	 * Stores the given builder reference itself, so later changes made through the builder show up
	 * in this item and the reverse.
	 */
	public PlayItem(PlayItemBuilder pb) {
		mPlayItemBuilder = pb;
	}

	public int getAdStartPosition() {
		return mPlayItemBuilder.getAdStartPosition();
	}

	/**
	 * Returns null by default, meaning no album; subclasses that have albums override this
	 * together with hasAlbum.
	 */
	public PlayList<PlayItem> getAlbumPlayList() {
		return null;
	}

	public PlayList<PlayItem> getAlbumPlayListByPage(int showId) {
		return null;
	}

	public String getPoster() {
		return mPlayItemBuilder.posterImgUrl;
	}

	/**
	 * Returns the same field as getCatecode, so both spellings always agree.
	 */
	public String getCateCode() {
		return cateCode;
	}

	public String getCatecode() {
		return cateCode;
	}

	public int getCid() {
		return cid;
	}

	/**
	 * Goes through String.valueOf(Object), so a null duration comes back as the text "null" rather
	 * than null.
	 */
	public String getDuration() {
		return String.valueOf(duration);
	}

	public int getIndex() {
		return index;
	}

	public VideoInfo.LanguageBean getLanguage() {
		return language;
	}

	/**
	 * Returns null by default; only a subclass override supplies a list, while getLanguage returns
	 * the single stored language.
	 */
	public List<VideoInfo.LanguageBean> getLanguages() {
		return null;
	}

	public int getPlayOrder() {
		return playOrder;
	}

	public int getStartPosition() {
		return mPlayItemBuilder.getStartPosition();
	}

	public String getTitle() {
		return mPlayItemBuilder.getTitle();
	}

	public String getUri() {
		return mPlayItemBuilder.getUri();
	}

	public int getVcount() {
		return vcount;
	}

	public String getVid() {
		return mPlayItemBuilder.getVid();
	}

	/**
	 * Writes the videoInfo field declared at the end of the class; it stays null until this is
	 * called.
	 */
	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public final String getVideoSource() {
		return mPlayItemBuilder.getVideoSource();
	}

	public VideoSourceType getVideoSourceType() {
		return mPlayItemBuilder.getmVideoSourceType();
	}

	public PlayItemBuilder getmPlayItemBuilder() {
		return mPlayItemBuilder;
	}

	public boolean hasAlbum() {
		return false;
	}

	public void setAdStartPosition(int startPosition) {
		mPlayItemBuilder.setAdStartPosition(startPosition);
	}

	public void setCateCode(String cateCode) {
		this.cateCode = cateCode;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLanguage(VideoInfo.LanguageBean language) {
		this.language = language;
	}

	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}

	public void setPoster(String posterUrl) {
		mPlayItemBuilder.setPoster(posterUrl);
	}

	public void setReserved(Bundle reserved) {
		mPlayItemBuilder.setReserved(reserved);
	}

	public void setStartPosition(int startPosition) {
		mPlayItemBuilder.setStartPosition(startPosition);
	}

	public void setSummary(String summary) {
		mPlayItemBuilder.setSummary(summary);
	}

	public void setTitle(String title) {
		mPlayItemBuilder.setTitle(title);
	}

	public void setTVId(int tvId) {
		mPlayItemBuilder.setTvId(tvId);
	}

	public void setVcount(int vcount) {
		this.vcount = vcount;
	}

	public void setVid(String vid) {
		mPlayItemBuilder.setVid(vid);
	}

	/**
	 * Sets the source string, while the overload below sets the VideoSourceType enum; they write
	 * different builder members, so calling one leaves the other's value unchanged.
	 */
	public void setVideoSource(String videoSource) {
		mPlayItemBuilder.setVideoSource(videoSource);
	}

	public void setVideoSource(VideoSourceType videoSourceType) {
		mPlayItemBuilder.setmVideoSourceType(videoSourceType);
	}

	public void setmPlayItemBuilder(PlayItemBuilder pb) {
		mPlayItemBuilder = pb;
	}

	/**
	 * Sends params through the player client held by the AppContext singleton and returns its
	 * typed result; any of the four declared exceptions reaches the caller unchanged.
	 */
	protected <T> T syncRequest(RequestParam<T> params)
			throws ParseException,
			com.youku.player.base.api.exception.SecurityException,
			PlayerException, IOException {
		return AppContext.getInstance().getPlayerClient().request(params);
	}

	protected VideoInfo videoInfo;
}
