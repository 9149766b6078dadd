/*
 * Mutable bean for one commodity: String fields for text, images, price and ids, plus a list of
 * CommodityData entries. The datas list starts as an empty ArrayList, so getDatas returns a
 * non-null list unless setDatas is handed null. All other fields start null and pass through their
 * accessors unchanged.
 */
package com.norveren.tv.room.model;

import java.util.ArrayList;
import java.util.List;

public class CommodityModel {
	private String name;
	private String desc;
	private String norms;
	private String ctype;
	private String colour;
	private String qrcodesimage;
	private String qrcodesimageBig;
	/**
	 * Price is held as text; nothing here parses or rounds it, so "9.90" comes back exactly as
	 * set.
	 */
	private String price;
	/**
	 * Public as well as exposed by accessors, so code may read or add to it directly; both routes
	 * reach the same list object.
	 */
	public List<CommodityData> datas = new ArrayList<CommodityData>();
	private String phonenumber;
	private String baseimage;
	private String gtypeid;

	public String getQrcodesimageBig() {
		return qrcodesimageBig;
	}

	public void setQrcodesimageBig(String qrcodesimageBig) {
		this.qrcodesimageBig = qrcodesimageBig;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getQrcodesimage() {
		return qrcodesimage;
	}

	public void setQrcodesimage(String qrcodesimage) {
		this.qrcodesimage = qrcodesimage;
	}

	/**
	 * Returns the stored list itself, not a copy, so entries a caller adds show up in this model.
	 */
	public List<CommodityData> getDatas() {
		return datas;
	}

	/**
	 * Replaces the list reference; later getDatas calls see the new list, or null if null was
	 * passed.
	 */
	public void setDatas(List<CommodityData> datas) {
		this.datas = datas;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getBaseimage() {
		return baseimage;
	}

	public void setBaseimage(String baseimage) {
		this.baseimage = baseimage;
	}

	public String getGtypeid() {
		return gtypeid;
	}

	public void setGtypeid(String gtypeid) {
		this.gtypeid = gtypeid;
	}

}
