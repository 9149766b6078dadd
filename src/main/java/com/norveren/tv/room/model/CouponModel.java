/*
 * Mutable bean of nineteen String fields for a coupon record, each with a plain getter and setter
 * and null until set. Amounts, times, status, minimum and limited are all kept as text. No
 * parsing, range check or date handling happens here, so callers must convert values before
 * comparing or doing arithmetic on them.
 */
package com.norveren.tv.room.model;

public class CouponModel {
	private String userid;
	/**
	 * Times here and in paytime and createtime are plain Strings with no enforced format; sorting
	 * them as text follows time order only if every value uses the same fixed-width layout.
	 */
	private String overtime;
	private String paytime;
	/**
	 * Any text is accepted; no set of allowed values is enforced by the setter.
	 */
	private String status;
	private String prno;
	private String cprno;
	private String couptypeid;
	/**
	 * Text, not a number: compared as Strings, "50" sorts after "100", so parse it before any
	 * numeric test.
	 */
	private String camount;
	private String createtime;
	private String general;
	private String gameid;
	private String cpid;
	private String channelid;
	/**
	 * Also text, so the same caveat applies: parse before comparing it with an amount.
	 */
	private String minimum;
	private String limited;
	private String reason;
	private String cdescribe;
	private String coupname;
	/**
	 * Declared last while its accessors come first; field and accessor order carry no meaning.
	 */
	private String coupid;

	public String getCoupid() {
		return coupid;
	}

	public void setCoupid(String coupid) {
		this.coupid = coupid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrno() {
		return prno;
	}

	public void setPrno(String prno) {
		this.prno = prno;
	}

	public String getCprno() {
		return cprno;
	}

	public void setCprno(String cprno) {
		this.cprno = cprno;
	}

	public String getCouptypeid() {
		return couptypeid;
	}

	public void setCouptypeid(String couptypeid) {
		this.couptypeid = couptypeid;
	}

	public String getCamount() {
		return camount;
	}

	public void setCamount(String camount) {
		this.camount = camount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGeneral() {
		return general;
	}

	public void setGeneral(String general) {
		this.general = general;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getCpid() {
		return cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getMinimum() {
		return minimum;
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}

	public String getLimited() {
		return limited;
	}

	public void setLimited(String limited) {
		this.limited = limited;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCdescribe() {
		return cdescribe;
	}

	public void setCdescribe(String cdescribe) {
		this.cdescribe = cdescribe;
	}

	public String getCoupname() {
		return coupname;
	}

	public void setCoupname(String coupname) {
		this.coupname = coupname;
	}

}
