/*
 * Holds one ranking's id, display name and type as plain strings, each null until set, with no
 * conversion or checks.
 */
package com.norveren.sdk.model;

/**
 * One game ranking (theme) entry.
 */
public class GameRankType {
    private String rankid;
    private String name;
    private String type;

    public String getRankid() {
        return rankid;
    }

    public void setRankid(String rankid) {
        this.rankid = rankid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
