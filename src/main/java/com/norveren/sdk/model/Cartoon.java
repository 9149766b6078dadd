/*
 * Mutable bean for one show or room entry: names, credits, classification ids, status, artwork and
 * locale strings, plus two lists of LiveRoom entries. Every scalar is a String with no parsing or
 * validation, so counts and dates stay as text. Each list's setter keeps the passed list itself
 * and its getter returns that same list. A caller that edits a returned list therefore changes
 * this object's state, and both lists are null until set.
 */
package com.norveren.sdk.model;

import java.util.List;

/**
 * @ClassName: Cartoon
 */
public class Cartoon {


    private String roomname;
    private String releaseDate;
    /**
     * roomid here identifies this entry. Each LiveRoom in the lists carries its own roomid, which
     * is not checked against this one.
     */
    private String roomid;
    private String actor;
    private String director;
    private String gtypeid;
    private String ctype;
    private String status;
    private String videodesc;
    private String gamename;
    private String bgimage;
    private String roomsource;
    private String language;
    private String zone;
    /**
     * Kept as a String even though it names a count, so callers needing a number must parse it and
     * handle null or non-numeric text.
     */
    private String totalCount;
    /**
     * includenew and showid are plain strings. includenew also exists on LiveRoom, and the two
     * copies are stored independently.
     */
    private String includenew;
    private String showid;


    /**
     * Both lists hold LiveRoom beans. The setters keep the passed list, not a copy, and a null
     * argument clears the field.
     */
    private List<LiveRoom> sourcesArray;
    private List<LiveRoom> recommendArray;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }


    public String getIncludenew() {
        return includenew;
    }

    public void setIncludenew(String includenew) {
        this.includenew = includenew;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGtypeid() {
        return gtypeid;
    }

    public void setGtypeid(String gtypeid) {
        this.gtypeid = gtypeid;
    }

    public String getVideodesc() {
        return videodesc;
    }

    public void setVideodesc(String videodesc) {
        this.videodesc = videodesc;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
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

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getRoomsource() {
        return roomsource;
    }

    public void setRoomsource(String roomsource) {
        this.roomsource = roomsource;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    public List<LiveRoom> getSourcesArray() {
        return sourcesArray;
    }

    public void setSourcesArray(List<LiveRoom> sourcesArray) {
        this.sourcesArray = sourcesArray;
    }

    public List<LiveRoom> getRecommendArray() {
        return recommendArray;
    }

    public void setRecommendArray(List<LiveRoom> recommendArray) {
        this.recommendArray = recommendArray;
    }
}
