/*
 * Holds a list of BannerDto that starts as an empty ArrayList, so reading it before any set gives
 * an empty list, not null.
 */
package com.synonix.client.droid.synonix.entity.dto.banner;

import java.util.ArrayList;
import java.util.List;

public class BannersResponse {
    private List<BannerDto> bannersList = new ArrayList<BannerDto>();

    public List<BannerDto> getBannersList() {
        return bannersList;
    }

    public void setBannersList(List<BannerDto> bannersList) {
        this.bannersList = bannersList;
    }
}
