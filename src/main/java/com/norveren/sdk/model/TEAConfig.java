/*
 * Immutable pair: both values are set once in the constructor, and there are no setters.
 */
package com.norveren.sdk.model;

/**
 * The config row (teaconfig table) that TEAConfigProvider hands to the pay SDK.
 */
public class TEAConfig {
    private String id;
    private String channelid;

    public TEAConfig(String id, String channelid) {
        this.id = id;
        this.channelid = channelid;
    }

    public String getId() {
        return id;
    }

    public String getChannelid() {
        return channelid;
    }
}
