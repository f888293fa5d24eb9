// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): the session data that VMSNetSDK.login fills in.
package com.hikvision.vmsnetsdk;

import java.util.List;

public class ServInfo {
    String sessionID;
    String userID;
    long lifeTime;
    int userAuthority;
    boolean loginRequestOk;
    boolean tokenVerify;
    boolean internet;
    int appNetId;
    List<Integer> userCapability;
    MagServer magServer = new MagServer();

    public String getSessionID() {
        return sessionID;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Seconds the session lasts.
     */
    public long getLifeTime() {
        return lifeTime;
    }

    public int getUserAuthority() {
        return userAuthority;
    }

    public boolean isLoginRequestOk() {
        return loginRequestOk;
    }

    public boolean isTokenVerify() {
        return tokenVerify;
    }

    public boolean isInternet() {
        return internet;
    }

    public int getAppNetId() {
        return appNetId;
    }

    public List<Integer> getUserCapability() {
        return userCapability;
    }

    /**
     * Never null; its address and port are empty until a login fills them.
     */
    public MagServer getMagServer() {
        return magServer;
    }
}
