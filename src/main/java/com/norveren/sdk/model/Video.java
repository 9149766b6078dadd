/*
 * Immutable pair set in the constructor; duration is an int, so a position in ms fits up to about
 * 24.8 days.
 */
package com.norveren.sdk.model;

/**
 * Row of the teavideo table: a resume position in ms, or an episode index, per video id.
 */
public class Video {
    private String id;
    private int duration;

    public Video(String id, int duration) {
        this.id = id;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }
}
