package com.norveren.sdk.model;

/**
 * One avatar choice from queryuserhead.
 */
public class UserHead {
	private String headName;
	private String url;

	public void setHeadName(String headName) {
		this.headName = headName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
