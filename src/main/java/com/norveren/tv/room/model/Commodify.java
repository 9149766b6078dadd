/*
 * Carries one commodity tile of a room detail: its background image, id, type and display name,
 * all unchecked strings behind plain accessors.
 */
package com.norveren.tv.room.model;

/**
 * A commodity tile of a room detail (JSON key commodityid).
 */
public class Commodify {
	private String bgimage;
	private String commodifyid;
	private String ctype;
	private String name;

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public String getCommodifyid() {
		return commodifyid;
	}

	public void setCommodifyid(String commodifyid) {
		this.commodifyid = commodifyid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
