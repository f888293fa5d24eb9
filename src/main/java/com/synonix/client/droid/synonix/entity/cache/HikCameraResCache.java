/*
 * Cache record for a list of Hikvision SDK CameraInfo entries, with the refresh time, operator and
 * expiry interval inherited from BaseContentCache.
 */
package com.synonix.client.droid.synonix.entity.cache;

import com.hikvision.vmsnetsdk.CameraInfo;

import java.util.List;

/**
 *
 * 监控点列表缓存
 */
public class HikCameraResCache  extends  BaseContentCache{
    private List<CameraInfo> cameraResList;

    public List<CameraInfo> getCameraResList() {
        return cameraResList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setCameraResList(List<CameraInfo> cameraResList) {
        this.cameraResList = cameraResList;
    }
}
