/*
 * Mutable bean for one catalogue entry, such as an app or game tile: identifiers, display text,
 * image addresses, download details, version numbers and feature flags. Every field is private,
 * behind plain getters and setters with no validation, so each field stays null, false or 0 until
 * it is set. Most values, including the size, downloadtimes, star and date fields, are held as
 * strings exactly as given. Only the version codes are ints, and only the install, view and
 * controller flags are booleans.
 */
package com.norveren.sdk.model;

import android.graphics.drawable.Drawable;

/**
 * @ClassName: BlockIconCms
 */
public class BlockIconCms {

    /**
     * 判断当前版本是否是tbg
     */
    public static final String IS_TBG="1";
    /**
     * Paired with IS_TBG. "0" and "1" match the values noted on istbg, which is a String, so any
     * check against it must use these string constants rather than a boolean.
     */
    public static final String IS_NO_TBG="0";

    private String ctype;
    private String performance;
    private String icon;
    private String status;
    private String bid;
    private String name;
    private String downloadurl;
    private String size;
    // 打包名称
    private String packageName;
    private String istbg;   // 0否，1是

    // 存储封面
    private String poster;

    public String getSquareposter() {
        return squareposter;
    }

    public void setSquareposter(String squareposter) {
        this.squareposter = squareposter;
    }

    /**
     * Separate from poster; the two image fields are set and read independently.
     */
    private String squareposter;

    private String mrid;

    private String description;
    /**
     * Holds a loaded Drawable rather than an address, unlike icon, which is a String. The two are
     * not linked, so setting one leaves the other unchanged.
     */
    private Drawable appIcon;
    // 安装状态
    private boolean isInstalled;
    private String showdate;
    private String downloadtimes;
    private String star;
    private String newsize;
    private String newdate;
    private String newversion;

    public String getMrid() {
        return mrid;
    }

    public void setMrid(String mrid) {
        this.mrid = mrid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }



    /**
     * Reads the isView flag declared further down, which stays false until setView(true) is
     * called.
     */
    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    /**
     * 地址跳转
     */
    private String action;
    /**
     * 是否观察过该Item
     */
    private boolean isView;



    /**
     * The controller-support flags below default to false. Their getters take the isIs prefix
     * because the boolean fields themselves already start with is.
     */
    private String controltype;
    private boolean isnewgame;
    private boolean isjoystick;
    private boolean isremotecontrol;
    private boolean issensor;


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIstbg() {
        return istbg;
    }

    public void setIstbg(String istbg) {
        this.istbg = istbg;
    }

    public String getNewdate() {
        return newdate;
    }

    public void setNewdate(String newdate) {
        this.newdate = newdate;
    }

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getNewsize() {
        return newsize;
    }

    public void setNewsize(String newsize) {
        this.newsize = newsize;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getControltype() {
        return controltype;
    }

    public void setControltype(String controltype) {
        this.controltype = controltype;
    }

    public boolean isIsnewgame() {
        return isnewgame;
    }

    public void setIsnewgame(boolean isnewgame) {
        this.isnewgame = isnewgame;
    }

    public boolean isIsjoystick() {
        return isjoystick;
    }

    public void setIsjoystick(boolean isjoystick) {
        this.isjoystick = isjoystick;
    }

    public boolean isIsremotecontrol() {
        return isremotecontrol;
    }

    public void setIsremotecontrol(boolean isremotecontrol) {
        this.isremotecontrol = isremotecontrol;
    }

    public boolean isIssensor() {
        return issensor;
    }

    public void setIssensor(boolean issensor) {
        this.issensor = issensor;
    }

    /**
     * Local and server versions are each kept both as a name string and as an int code. Nothing in
     * this class compares them, so any update check must read both pairs itself.
     */
    private String localversion;
    private String serverversion;
    private int localcode;
    private int servercode;


    public String getLocalversion() {
        return localversion;
    }

    public void setLocalversion(String localversion) {
        this.localversion = localversion;
    }

    public String getServerversion() {
        return serverversion;
    }

    public void setServerversion(String serverversion) {
        this.serverversion = serverversion;
    }

    public int getLocalcode() {
        return localcode;
    }

    public void setLocalcode(int localcode) {
        this.localcode = localcode;
    }

    public int getServercode() {
        return servercode;
    }

    public void setServercode(int servercode) {
        this.servercode = servercode;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    /**
     * size and newsize are separate strings, and nothing keeps them in step.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * The bean property is installed, backed by the isInstalled field, and it is false by default.
     */
    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    /**
     * bid is stored as given; no uniqueness or format is enforced.
     */
    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getShowdate() {
        return showdate;
    }

    public void setShowdate(String showdate) {
        this.showdate = showdate;
    }

    public String getDownloadtimes() {
        return downloadtimes;
    }

    public void setDownloadtimes(String downloadtimes) {
        this.downloadtimes = downloadtimes;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}
