/*
 * Mutable bean for one LiveType entry, with thirteen fields and a plain getter and setter for
 * each. Twelve fields are Strings that start null, and one, weight, is an int that starts at 0. No
 * method checks or converts values.
 */
package com.norveren.tv.room.model;

public class LiveType {
	private String gtypeid;
	private String gtname;
	private String bgimage;
	/**
	 * Text, so comparing two values as Strings puts "100" before "20"; parse before sorting.
	 */
	private String watchs;
	/**
	 * The only primitive field: it defaults to 0 rather than null, so an unset weight cannot be
	 * told apart from an explicit 0.
	 */
	private int weight;
	private String ctype;
	private String icoimage;
	/**
	 * This field and isstarhosts, isonline and includenew are Strings rather than booleans, so any
	 * text passes the setters unchecked.
	 */
	private String isshow;
	/**
	 * Kept as text too; any numeric use needs parsing first.
	 */
	private String childdeep;
	private String isstarhosts;
	private String isonline;
	private String includenew;
	private String videoid;

	public String getGtypeid() {
		return gtypeid;
	}

	public void setGtypeid(String gtypeid) {
		this.gtypeid = gtypeid;
	}

	public String getGtname() {
		return gtname;
	}

	public void setGtname(String gtname) {
		this.gtname = gtname;
	}

	public String getBgimage() {
		return bgimage;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public String getWatchs() {
		return watchs;
	}

	public void setWatchs(String watchs) {
		this.watchs = watchs;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getIcoimage() {
		return icoimage;
	}

	public void setIcoimage(String icoimage) {
		this.icoimage = icoimage;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getChilddeep() {
		return childdeep;
	}

	public void setChilddeep(String childdeep) {
		this.childdeep = childdeep;
	}

	public String getIsstarhosts() {
		return isstarhosts;
	}

	public void setIsstarhosts(String isstarhosts) {
		this.isstarhosts = isstarhosts;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public String getIncludenew() {
		return includenew;
	}

	public void setIncludenew(String includenew) {
		this.includenew = includenew;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

}
