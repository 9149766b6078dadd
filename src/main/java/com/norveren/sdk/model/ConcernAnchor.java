/*
 * Holds one followed anchor's ids, nickname, room and background image as strings, each null until
 * its setter runs; no method validates or converts them.
 */
package com.norveren.sdk.model;

/**
 * A followed anchor, row of the teaconceranchor table.
 */
public class ConcernAnchor {
    /**
     * cid and uid are separate keys, and the class has no equals override, so two objects holding
     * the same ids are still different.
     */
    private String cid;
    private String uid;
    private String roomesource;
    private String nickname;
    private String identity;
    private String roomid;
    private String bgimage;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomesource() {
        return roomesource;
    }

    public void setRoomesource(String roomesource) {
        this.roomesource = roomesource;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }
}
