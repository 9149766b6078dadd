/*
 * Plain data holder for one locally installed game: its gid, package name and game name, with the
 * column names used to read and write those three values.
 */
package com.norveren.tv.room.provider;

import android.net.Uri;

public class LocalGame {
	public static final String AUTHORITY = "com.norveren.tv.room.TEARoomProvider";
	public final static Uri CONTENT_URI = Uri.parse("content://com.norveren.tv.room.provider.TEARoomProvider");

	public final static String LOCAL_GAME_GID_COLUMN = "gid";
	public final static String LOCAL_GAME_PACKAGENAME_COLUMN = "packagename";
	public final static String LOCAL_GAME_GAMENAME_COLUMN = "name";
	
	private String gid;
	private String packagename;
	private String gamename;
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
}
