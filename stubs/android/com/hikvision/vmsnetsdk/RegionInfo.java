// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): a region node of the platform's camera tree.
package com.hikvision.vmsnetsdk;

public class RegionInfo {
    String regionID;
    String name;

    public String getRegionID() {
        return regionID;
    }

    public String getName() {
        return name;
    }
}
