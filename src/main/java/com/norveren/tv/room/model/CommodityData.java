/*
 * Mutable bean of eleven String fields. Four carry a small prefix (background image, flag, video,
 * type) and four a big prefix (background image, room id, video, type), and the remaining three
 * are index, isplay and commodityid. Each field starts null and changes only through its own
 * setter. No method checks, parses or converts a value, so a getter returns exactly what was last
 * set.
 */
package com.norveren.tv.room.model;

public class CommodityData {
	private String smallbgimage;
	private String smallflag;
	/**
	 * Kept as a String, so ordering by it compares text unless it is parsed first: as Strings "10"
	 * comes before "9".
	 */
	private String index;
	private String smallvideo;
	/**
	 * A String rather than a boolean, so setIsplay takes any text, including null, with no check.
	 */
	private String isplay;
	private String bigbgimage;
	private String bigroomid;
	private String bigvideo;
	/**
	 * Plain text with no format check; two entries compare equal only by String equals, not by
	 * numeric value, so "07" and "7" differ.
	 */
	private String commodityid;
	private String smalltype;
	private String bigtype;

	public String getSmallbgimage() {
		return smallbgimage;
	}

	public void setSmallbgimage(String smallbgimage) {
		this.smallbgimage = smallbgimage;
	}

	public String getSmallflag() {
		return smallflag;
	}

	public void setSmallflag(String smallflag) {
		this.smallflag = smallflag;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSmallvideo() {
		return smallvideo;
	}

	public void setSmallvideo(String smallvideo) {
		this.smallvideo = smallvideo;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}

	public String getBigbgimage() {
		return bigbgimage;
	}

	public void setBigbgimage(String bigbgimage) {
		this.bigbgimage = bigbgimage;
	}

	public String getBigroomid() {
		return bigroomid;
	}

	public void setBigroomid(String bigroomid) {
		this.bigroomid = bigroomid;
	}

	public String getBigvideo() {
		return bigvideo;
	}

	public void setBigvideo(String bigvideo) {
		this.bigvideo = bigvideo;
	}

	public String getCommodityid() {
		return commodityid;
	}

	public void setCommodityid(String commodityid) {
		this.commodityid = commodityid;
	}

	public String getSmalltype() {
		return smalltype;
	}

	public void setSmalltype(String smalltype) {
		this.smalltype = smalltype;
	}

	public String getBigtype() {
		return bigtype;
	}

	public void setBigtype(String bigtype) {
		this.bigtype = bigtype;
	}

}
