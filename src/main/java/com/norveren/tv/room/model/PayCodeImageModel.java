/*
 * Pairs a pay channel's name with its QR image, which stays encoded because nothing here decodes
 * it.
 */
package com.norveren.tv.room.model;

/**
 * One pay channel's name and its QR code image as Base64 text.
 */
public class PayCodeImageModel {
	private String name;
	private String base64Image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}
}
