/*
 * Holds one game category's tid, parentid, name and type as strings, each null until its setter
 * runs.
 */
package com.norveren.sdk.model;

/**
 * One game category from querygametypebyisshow.
 */
public class GameType {
    private String tid;
    private String parentid;
    private String name;
    private String type;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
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
