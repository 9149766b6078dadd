/*
 * Holds one carousel channel's fields as plain strings, filled and read through accessors with no
 * parsing or checks, so every getter returns null until its value is set. The code here reads none
 * of the values, so their meaning and format rest with the callers.
 */
package com.norveren.tv.room.model;

/**
 * One carousel (P2P) channel; serverInfo is kept as the raw string.
 */
public class CarouselChannel {
	private String channelId;
	private String channelName;
	private String onplay;
	private String programId;
	private String urlid;
	/**
	 * Kept unparsed; a reader must split or parse the text itself, and an empty or null value
	 * passes through unchanged.
	 */
	private String serverInfo;
	private String playid;
	private String playtype;
	private String logo;
	private String mrid;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setOnplay(String onplay) {
		this.onplay = onplay;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setUrlid(String urlid) {
		this.urlid = urlid;
	}

	public String getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(String serverInfo) {
		this.serverInfo = serverInfo;
	}

	public String getPlayid() {
		return playid;
	}

	public void setPlayid(String playid) {
		this.playid = playid;
	}

	public String getPlaytype() {
		return playtype;
	}

	public void setPlaytype(String playtype) {
		this.playtype = playtype;
	}

	public String getLogo() {
		return logo;
	}

	public String getMrid() {
		return mrid;
	}
}
