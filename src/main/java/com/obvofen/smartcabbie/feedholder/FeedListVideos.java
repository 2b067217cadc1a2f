/*
 * Holds one video as ActivityVideos.item fills it, from the row's videoid and title values.
 */
package com.obvofen.smartcabbie.feedholder;

/**
 * One video row.
 */
public class FeedListVideos {
    private String videoId;
    private String videoName;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
