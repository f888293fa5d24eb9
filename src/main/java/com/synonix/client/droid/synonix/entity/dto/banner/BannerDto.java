/*
 * Holds one banner image URL string, null until set.
 */
package com.synonix.client.droid.synonix.entity.dto.banner;

public class BannerDto {
    private String bannerImgURL;

    public String getBannerImgURL() {
        return bannerImgURL;
    }

    public void setBannerImgURL(String bannerImgURL) {
        this.bannerImgURL = bannerImgURL;
    }
}
