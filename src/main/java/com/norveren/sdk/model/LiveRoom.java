/*
 * Mutable bean for one playable entry: addresses, ids, display names, flags and counts, all held
 * as Strings with plain getters and setters and no validation. Instances appear in the two lists
 * held by Cartoon.
 */
package com.norveren.sdk.model;

/**
 * @ClassName: LiveRoom
 */
public class LiveRoom {

    /**
     * hlsurl and url are separate fields with the same note. Nothing here derives one from the
     * other, so each must be set on its own.
     */
    private String hlsurl;  // 所选集的地址
    private String roomid;  // 所选集的唯一id
    private String url;  // 所选集的地址
    private String roomsource;
    private String identity;
    private String showname;
    private String includenew;
    /**
     * isbulletscreen and includenew are flags stored as text, not booleans, so they are compared
     * as strings.
     */
    private String isbulletscreen;
    private String typeid;


    private String status;
    private String nickname;
    /**
     * visitnum is text here, while Module keeps its visitnum as an int, so converting between them
     * needs parsing.
     */
    private String visitnum;
    private String roomname;

    private String bgimage;
    /**
     * ctype also appears on Cartoon and the other beans, and each copy is independent.
     */
    private String ctype;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitnum() {
        return visitnum;
    }

    public void setVisitnum(String visitnum) {
        this.visitnum = visitnum;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getHlsurl() {
        return hlsurl;
    }

    public void setHlsurl(String hlsurl) {
        this.hlsurl = hlsurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRoomsource() {
        return roomsource;
    }

    public void setRoomsource(String roomsource) {
        this.roomsource = roomsource;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getIncludenew() {
        return includenew;
    }

    public void setIncludenew(String includenew) {
        this.includenew = includenew;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIsbulletscreen() {
        return isbulletscreen;
    }

    public void setIsbulletscreen(String isbulletscreen) {
        this.isbulletscreen = isbulletscreen;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
