/*
 * Holds one news entry: an Integer id, a title, and URLs for the preview image and the article,
 * each with plain accessors.
 */
package com.synonix.client.droid.synonix.entity.dto.news;

public class NewsDto {
    private Integer ppNewsId;
    /**
     * The field is named newTitle and its accessors follow that name, so anything that maps bean
     * properties by name must use newTitle.
     */
    private String newTitle;
    private String previewImageUrl;
    private String newsUrl;

    public Integer getPpNewsId() {
        return ppNewsId;
    }

    public void setPpNewsId(Integer ppNewsId) {
        this.ppNewsId = ppNewsId;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }
}
