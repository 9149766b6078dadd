/*
 * Of the parsed values, only the URL survives; it is stored as given and is null until set.
 */
package com.norveren.sdk.model;

/**
 * One avatar choice from queryuserhead.
 */
public class UserHead {
    private String url;

    /**
     * Takes the avatar's name from the parser; nothing reads it, so it is not kept.
     */
    public void setHeadName(String headName) {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
