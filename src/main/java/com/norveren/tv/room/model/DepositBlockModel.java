/*
 * Mutable bean of four String fields, psid, psname, paymoney and presentmoney, each with a plain
 * getter and setter and null until set. Money is kept as text, so callers parse it before doing
 * arithmetic.
 */
package com.norveren.tv.room.model;

public class DepositBlockModel {
	private String psid;
	private String presentmoney;
	private String psname;
	private String paymoney;

	public String getPsid() {
		return psid;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public String getPresentmoney() {
		return presentmoney;
	}

	public void setPresentmoney(String presentmoney) {
		this.presentmoney = presentmoney;
	}

	public String getPsname() {
		return psname;
	}

	public void setPsname(String psname) {
		this.psname = psname;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

}
