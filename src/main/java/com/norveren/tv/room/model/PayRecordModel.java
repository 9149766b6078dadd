/*
 * Mutable bean of seven String fields for one pay record, each with a plain getter and setter and
 * null until set.
 */
package com.norveren.tv.room.model;

public class PayRecordModel {
	private String gameico;
	private String gamename;
	private String productname;
	/**
	 * Held as text; a total over several records needs each value parsed, since String + String
	 * concatenates: "3" + "4" is "34".
	 */
	private String paymoney;
	/**
	 * No date format is enforced; any string, empty or null, is kept as given.
	 */
	private String recorddate;
	private String paytype;
	private String prno;

	public String getPrno() {
		return prno;
	}

	public void setPrno(String prno) {
		this.prno = prno;
	}

	public String getGameico() {
		return gameico;
	}

	public void setGameico(String gameico) {
		this.gameico = gameico;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getRecorddate() {
		return recorddate;
	}

	public void setRecorddate(String recorddate) {
		this.recorddate = recorddate;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

}
