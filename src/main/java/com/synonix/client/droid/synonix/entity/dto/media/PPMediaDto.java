/*
 * Describes one media item with its URLs, text, type lookup, counters, home-page flag and
 * duration. Every field is an object type that stays null until set, and the accessors only read
 * and write it.
 */
package com.synonix.client.droid.synonix.entity.dto.media;

import com.synonix.client.droid.synonix.entity.LookupDto;

public class PPMediaDto {
    private Long ppMediaId;
    private String mediaUrl;
    private String title;
    private String previewChartUrl;
    private String description;
    private LookupDto mediaTypeLookup;
    /**
     * clickRate is a Long while commentTimes is an Integer, so converting one to the other's type
     * can lose range.
     */
    private Long clickRate;
    private Integer commentTimes;
    /**
     * An Integer flag for showing the item on the home page. The code fixes no meaning for its
     * values, and null means it was never set.
     */
    private Integer indexPageIndicator;//首页展示标示
    /**
     * Kept as a String, so no time unit or format is enforced here.
     */
    private String duration; //时长

    public Long getPpMediaId() {
        return ppMediaId;
    }

    public void setPpMediaId(Long ppMediaId) {
        this.ppMediaId = ppMediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LookupDto getMediaTypeLookup() {
        return mediaTypeLookup;
    }

    public void setMediaTypeLookup(LookupDto mediaTypeLookup) {
        this.mediaTypeLookup = mediaTypeLookup;
    }

    public Long getClickRate() {
        return clickRate;
    }

    public void setClickRate(Long clickRate) {
        this.clickRate = clickRate;
    }

    public Integer getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(Integer commentTimes) {
        this.commentTimes = commentTimes;
    }

    public Integer getIndexPageIndicator() {
        return indexPageIndicator;
    }

    public void setIndexPageIndicator(Integer indexPageIndicator) {
        this.indexPageIndicator = indexPageIndicator;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPreviewChartUrl() {
        return previewChartUrl;
    }

    public void setPreviewChartUrl(String previewChartUrl) {
        this.previewChartUrl = previewChartUrl;
    }
}
