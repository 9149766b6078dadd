/*
 * Mutable bean of eight String fields for one deposit record: three money amounts, a description,
 * a date, a pay type, a card number and trno. Each field has a plain getter and setter and starts
 * null. Nothing is parsed or checked.
 */
package com.norveren.tv.room.model;

public class DeposiRecordModel {
	/**
	 * Amounts are text: joining topupmoney and presentmoney with + concatenates, so "10" + "5"
	 * gives "105" unless both are parsed first.
	 */
	private String topupmoney;
	private String presentmoney;
	private String paymoney;
	private String paydesc;
	/**
	 * No date format is enforced; any string, empty or null, is stored as given.
	 */
	private String recorddate;
	private String paytype;
	private String cardno;
	private String trno;

	public String getTrno() {
		return trno;
	}

	public void setTrno(String trno) {
		this.trno = trno;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getTopupmoney() {
		return topupmoney;
	}

	public void setTopupmoney(String topupmoney) {
		this.topupmoney = topupmoney;
	}

	public String getPresentmoney() {
		return presentmoney;
	}

	public void setPresentmoney(String presentmoney) {
		this.presentmoney = presentmoney;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getPaydesc() {
		return paydesc;
	}

	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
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
