/*
 * Holds one user's account data as plain mutable fields, set and read only through getters and
 * setters that do no checking. isthirdlogin starts as IS_NO_THIRD_LOGIN. The int constants give
 * the values to compare logintype and islogin against.
 */
package com.norveren.sdk.model;

public class TEAAccount {
    private String userhead;
    private String uid;
    /**
     * The third-login flag is a String holding "1" or "0", not a boolean, so compare it with
     * equals against these constants.
     */
    public static final String IS_THIRD_LOGIN="1";
    public static final String IS_NO_THIRD_LOGIN="0";
    private String isthirdlogin=IS_NO_THIRD_LOGIN;
    public String getIsthirdlogin() {
        return isthirdlogin;
    }

    public void setIsthirdlogin(String isthirdlogin) {
        this.isthirdlogin = isthirdlogin;
    }
    /**
     * Login-type codes for logintype. ACCOUNT_LOGIN_PHONE shares the value 0 with
     * ACCOUNT_NO_LOGIN, so know which field a 0 came from before matching it to a name.
     */
    public static final int ACCOUNT_LOGIN_QQ=2;
    public static final int ACCOUNT_LOGIN_WEIXIN=1;
    public static final int ACCOUNT_LOGIN_PHONE=0;
    /**
     * Values for islogin. A new instance starts at 0, the int default, which equals
     * ACCOUNT_NO_LOGIN, so an account reads as not logged in until setIslogin(ACCOUNT_LOGIN) is
     * called.
     */
    public static final int ACCOUNT_NO_LOGIN=0;
    public static final int ACCOUNT_LOGIN=1;
    private int couponnum;
    private String tokenid;
    private String username;
    private String email;
    private String userid;
    private int islogin;
    private int teamoney;
    private int logintype;
    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(int couponnum) {
        this.couponnum = couponnum;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTokenid() {
        return tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public int getIslogin() {
        return islogin;
    }

    public void setIslogin(int islogin) {
        this.islogin = islogin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getTeamoney() {
        return teamoney;
    }

    public void setTeamoney(int teamoney) {
        this.teamoney = teamoney;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
