/*
 * Holds two image strings, baseimage and backimage, as a mutable bean with a plain getter and
 * setter for each field.
 */
package com.norveren.tv.room.model;

public class AdModel {
	private String baseimage;
	private String backimage;

	public String getBaseimage() {
		return baseimage;
	}

	public void setBaseimage(String baseimage) {
		this.baseimage = baseimage;
	}

	public String getBackimage() {
		return backimage;
	}

	public void setBackimage(String backimage) {
		this.backimage = backimage;
	}
}
