// Stand-in for the camera platform SDK (com.hikvision.vmsnetsdk): the stream gateway named in a login reply.
package com.hikvision.vmsnetsdk;

public class MagServer {
    String magStreamSerAddr;
    int magStreamSerPort;

    public String getMagStreamSerAddr() {
        return magStreamSerAddr;
    }

    public int getMagStreamSerPort() {
        return magStreamSerPort;
    }
}
