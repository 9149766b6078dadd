/*
 * Bean for one game's detail. Most values, including flags such as isfavorite and isdownload, are
 * kept as the strings received, while feature is an int and isjoystick and isremotecontrol are
 * booleans. Recommended games live in gameList, which is public and created empty, while scenes
 * stays null until it is set.
 */
package com.norveren.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Game detail from querygamedetail; recommended games go straight into the public gameList.
 */
public class Game {
    /**
     * gid is a string, and the class has no equals or hashCode override, so two Game objects for
     * the same gid are never equal.
     */
    private String gid;
    private String name;
    private String icon;
    private String status;
    private String packageName;
    private String showdate;
    /**
     * The only int field; it reads 0 until set.
     */
    private int feature;
    private String type;
    private String isnetwork;
    private String poster;
    private String introduction;
    private String ischoiceness;
    private String factory;
    private String supplier;
    private String isfavorite;
    private String isdownload;
    private String version;
    private String downloadurl;
    private String description;
    /**
     * downloadtimes and size are kept as the strings received, so any arithmetic on them needs
     * parsing first.
     */
    private String downloadtimes;
    private String star;
    private String editormanager;
    private String size;
    private String performance;
    private String videoimage;
    private String videourl;
    private String commentnum;
    private String squareposter;
    private String istbg;
    /**
     * Primitive booleans default to false, so a game whose detail never sets them reports false
     * from the getters.
     */
    private boolean isjoystick;
    private boolean isremotecontrol;
    private String releasedate;
    /**
     * Null until setScenes runs, unlike gameList, so readers must check it before iterating.
     */
    private List<String> scenes;
    /**
     * Public and created empty, so it can be filled directly; the getter returns this same list.
     */
    public List<BlockIconCms> gameList = new ArrayList<BlockIconCms>();

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowdate(String showdate) {
        this.showdate = showdate;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsnetwork(String isnetwork) {
        this.isnetwork = isnetwork;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIschoiceness(String ischoiceness) {
        this.ischoiceness = ischoiceness;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getEditormanager() {
        return editormanager;
    }

    public void setEditormanager(String editormanager) {
        this.editormanager = editormanager;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getSquareposter() {
        return squareposter;
    }

    public void setSquareposter(String squareposter) {
        this.squareposter = squareposter;
    }

    public String getIstbg() {
        return istbg;
    }

    public void setIstbg(String istbg) {
        this.istbg = istbg;
    }

    /**
     * The getter name adds the boolean is prefix to the field name isjoystick, giving
     * isIsjoystick.
     */
    public boolean isIsjoystick() {
        return isjoystick;
    }

    public void setIsjoystick(boolean isjoystick) {
        this.isjoystick = isjoystick;
    }

    /**
     * Named by the same rule as isIsjoystick.
     */
    public boolean isIsremotecontrol() {
        return isremotecontrol;
    }

    public void setIsremotecontrol(boolean isremotecontrol) {
        this.isremotecontrol = isremotecontrol;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    /**
     * Returns null until setScenes has stored a list.
     */
    public List<String> getScenes() {
        return scenes;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setScenes(List<String> scenes) {
        this.scenes = scenes;
    }

    /**
     * Returns the same object as the public field; with no setter, the list changes in place or
     * through reassignment of the public field.
     */
    public List<BlockIconCms> getGameList() {
        return gameList;
    }
}
