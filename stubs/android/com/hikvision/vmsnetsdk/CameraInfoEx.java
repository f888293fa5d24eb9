// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): the details of one camera, filled by VMSNetSDK.getCameraInfoEx.
package com.hikvision.vmsnetsdk;

public class CameraInfoEx {
    private String id;
    String deviceId;
    int deviceNetId;
    int cascadeFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceNetId() {
        return deviceNetId;
    }

    /**
     * 1 when the camera belongs to a cascaded platform, else 0.
     */
    public int getCascadeFlag() {
        return cascadeFlag;
    }
}
