/*
 * Mutable holder for gid, dat, state and apk. The three-argument constructor fills every field
 * except apk, which stays null until setApk is called.
 */
package com.norveren.sdk.model;

public class TEAPK {
    private String gid;
    private String dat;
    private int state;
    private String apk;

    /**
     * Leaves gid, dat and apk null and state at 0.
     */
    public TEAPK(){}
    public TEAPK(String gid, String dat, int state) {
        this.gid = gid;
        this.dat = dat;
        this.state = state;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }
}
