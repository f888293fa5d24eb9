// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): a control unit node of the platform's camera tree.
package com.hikvision.vmsnetsdk;

public class ControlUnitInfo {
    String controlUnitID;
    String name;

    public String getControlUnitID() {
        return controlUnitID;
    }

    public String getName() {
        return name;
    }
}
