/*
 * Holds client update data: a version number, change log, url and two int flags. The PARAMS_
 * constants are lower-case key strings named after each field, but this class never uses them
 * itself.
 */
package com.norveren.sdk.model;

public class Version {
	private int clientVersion;
	private String changeLog;
	private String url;
	/**
	 * isforced and iscompatible are int flags rather than booleans. The setters accept any value,
	 * so callers decide what nonzero means.
	 */
	private int isforced;
	private int iscompatible;
	public static final String PARAMS_CLENTVERSION = "clientversion";
	public static final String PARAMS_CHANGELOG="changelog";
	public static final String PARAMS_URL= "url";
	public static final String PARAMS_ISFORCED= "isforced";
	public static final String PARAMS_ISCOMPATIABLE= "iscompatible";
	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsforced() {
		return isforced;
	}

	public void setIsforced(int isforced) {
		this.isforced = isforced;
	}

	public int getIscompatible() {
		return iscompatible;
	}

	public void setIscompatible(int iscompatible) {
		this.iscompatible = iscompatible;
	}

}
