// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): a camera node of the platform's camera tree.
package com.hikvision.vmsnetsdk;

import java.util.List;

/**
 * A plain bean with a getter and setter per field, so the app can store it as JSON and read it back.
 */
public class CameraInfo {
    private String id;
    private String name;
    private String deviceID;
    private List<Integer> userCapability;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public List<Integer> getUserCapability() {
        return userCapability;
    }

    public void setUserCapability(List<Integer> userCapability) {
        this.userCapability = userCapability;
    }
}
