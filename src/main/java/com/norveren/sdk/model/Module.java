/*
 * Mutable bean for one layout block: ids, ordering and flag numbers, colour, image addresses,
 * description, an action string with an int action type, and an optional Drawable icon. Fields are
 * private, with plain getters and setters and no validation. The ints default to 0 and the objects
 * to null until set. Several accessors appear before their fields are declared, which Java allows.
 */
package com.norveren.sdk.model;

import android.graphics.drawable.Drawable;

/**
 * @ClassName: Module
 */
public class Module {

    private String ctype;
    private String packetname;
    /**
     * isdescshow and isdescbackshow are flags kept as Strings, while istop is an int, so each
     * needs its own kind of comparison.
     */
    private String isdescshow;
    private String isdescbackshow;

    public String getIsdescbackshow() {
        return isdescbackshow;
    }

    public void setIsdescbackshow(String isdescbackshow) {
        this.isdescbackshow = isdescbackshow;
    }

    public int getVisitnum() {
        return visitnum;
    }

    public void setVisitnum(int visitnum) {
        this.visitnum = visitnum;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }



    /**
     * istop, visitnum and viewindex are ints, so a missing value reads as 0 rather than null and
     * cannot be told apart from a real 0.
     */
    private int istop;
    private int visitnum;
    /**
     * Holds a loaded Drawable; unlike the image fields below, it is not an address.
     */
    private Drawable icon;

    public String getPacketname() {
        return packetname;
    }

    public void setPacketname(String packetname) {
        this.packetname = packetname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIsdescshow() {
        return isdescshow;
    }

    public void setIsdescshow(String isdescshow) {
        this.isdescshow = isdescshow;
    }

    private String animage;

    public String getAnimage() {
        return animage;
    }

    public void setAnimage(String animage) {
        this.animage = animage;
    }

    private String mid;
    private String cid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMrid() {
        return mrid;
    }

    public void setMrid(String mrid) {
        this.mrid = mrid;
    }

    private String mrid;
    /**
     * Stored as an int here, whereas Label stores viewindex as a String.
     */
    private int viewindex;
    private String bgcolor;
    private String bgimage;
    private String ctimage;
    private String sdimage;
    private String description;
    /**
     * action is text and actiontype is an int. Both are stored as given, and nothing here checks
     * that they agree.
     */
    private String action;
    private int actiontype;


    public int getViewindex() {
        return viewindex;
    }

    public void setViewindex(int viewindex) {
        this.viewindex = viewindex;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getCtimage() {
        return ctimage;
    }

    public void setCtimage(String ctimage) {
        this.ctimage = ctimage;
    }

    public String getSdimage() {
        return sdimage;
    }

    public void setSdimage(String sdimage) {
        this.sdimage = sdimage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
}
