/*
 * Holds a video title and URL as plain strings, both null until set; the URL is not checked.
 */
package com.synonix.client.droid.synonix.entity.dto.media;

public class SchoolDefaultVideoDto {
    private String videoTitle;
    private String videoUrl;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
