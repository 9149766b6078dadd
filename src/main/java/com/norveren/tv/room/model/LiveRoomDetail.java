/*
 * Mutable bean for a live room's details: eighteen String fields and four public lists that each
 * start as an empty ArrayList. The LiveRoom, BlockIconCms and LiveType lists have getters that
 * return the stored list itself and setters that swap the reference. The commodfiList field is
 * reached only through its public field. No method validates, parses or copies anything, so the
 * object shows whatever the last setter or direct write put in it.
 */
package com.norveren.tv.room.model;

import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.LiveRoom;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomDetail {
	private String uid;
	private String livesource;
	private String level;
	private String roomid;
	private String nickname;
	private String avatar;
	private String gender;
	private String status;
	private String roomname;
	private String bgimage;
	/**
	 * Text, not a count: to add to it, parse first, since "9" + 1 in Java yields "91".
	 */
	private String visitnum;
	private String gamename;
	private String roomsource;
	/**
	 * Separate from url below; neither setter derives one from the other, so each must be set on
	 * its own.
	 */
	private String hlsurl;
	private String url;
	/**
	 * A String flag, not a boolean; any text or null is accepted.
	 */
	private String isfocus;
	/**
	 * Public and pre-filled with an empty list, so reading it before setLiveRoomList never yields
	 * null; the getter and the field share one object.
	 */
	public List<LiveRoom> liveRoomList = new ArrayList<LiveRoom>();
	/**
	 * Same pattern as liveRoomList: starts empty, is shared by field and getter, and is replaced
	 * only by setGameList or a direct write.
	 */
	public List<BlockIconCms> gameList = new ArrayList<BlockIconCms>();
	private String ctype;
	private String gtypeid;
	public List<LiveType> liveTypeList = new ArrayList<LiveType>();
	/**
	 * Has no getter or setter here, so it is read and written only through this public field; it
	 * stays the same list unless reassigned directly.
	 */
	public List<Commodify> commodfiList = new ArrayList<Commodify>();

	public String getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(String isfocus) {
		this.isfocus = isfocus;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLivesource() {
		return livesource;
	}

	public void setLivesource(String livesource) {
		this.livesource = livesource;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public String getVisitnum() {
		return visitnum;
	}

	public void setVisitnum(String visitnum) {
		this.visitnum = visitnum;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getRoomsource() {
		return roomsource;
	}

	public void setRoomsource(String roomsource) {
		this.roomsource = roomsource;
	}

	public String getHlsurl() {
		return hlsurl;
	}

	public void setHlsurl(String hlsurl) {
		this.hlsurl = hlsurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live list, not a copy, so a caller's add or remove changes this model.
	 */
	public List<LiveRoom> getLiveRoomList() {
		return liveRoomList;
	}

	/**
	 * Replaces the reference rather than copying entries, so later changes to the passed list show
	 * through this model.
	 */
	public void setLiveRoomList(List<LiveRoom> liveRoomList) {
		this.liveRoomList = liveRoomList;
	}

	public List<BlockIconCms> getGameList() {
		return gameList;
	}

	public void setGameList(List<BlockIconCms> gameList) {
		this.gameList = gameList;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getGtypeid() {
		return gtypeid;
	}

	public void setGtypeid(String gtypeid) {
		this.gtypeid = gtypeid;
	}

	public List<LiveType> getLiveTypeList() {
		return liveTypeList;
	}

	/**
	 * Same reference swap as the other list setters; passing null makes getLiveTypeList return
	 * null.
	 */
	public void setLiveTypeList(List<LiveType> liveTypeList) {
		this.liveTypeList = liveTypeList;
	}

}
