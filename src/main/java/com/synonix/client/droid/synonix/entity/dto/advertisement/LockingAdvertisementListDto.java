/*
 * Wraps a list of LockingAdvertisementDto entries for the advertisements still waiting to be
 * unlocked.
 */
package com.synonix.client.droid.synonix.entity.dto.advertisement;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 待解锁广告列表Dto
 */
public class LockingAdvertisementListDto {
    /**
     * Starts as an empty ArrayList, so the getter yields an empty list rather than null until a
     * setter replaces it.
     */
    private List<LockingAdvertisementDto> lockingAdvertisementList = new ArrayList<LockingAdvertisementDto>();

    public List<LockingAdvertisementDto> getLockingAdvertisementList() {
        return lockingAdvertisementList;
    }

    public void setLockingAdvertisementList(List<LockingAdvertisementDto> lockingAdvertisementList) {
        this.lockingAdvertisementList = lockingAdvertisementList;
    }
}
