// Stand-in for the camera platform SDK (com.hik.mcrsdk): the RTSP client; it builds stream URLs and checks them, and opens no connection.
package com.hik.mcrsdk.rtsp;

import android.net.Uri;
import android.util.Log;

public class RtspClient {
    private static final String TAG = "RtspClient";

    private static final int RTSPCLIENT_NO_ERROR = 0;
    private static final int RTSPCLIENT_BAD_URL = 1;
    private static final int RTSPCLIENT_NO_TOKEN = 2;
    private static final int RTSPCLIENT_NO_AUTH = 3;

    private static final RtspClient INSTANCE = new RtspClient();

    private volatile int mLastError = RTSPCLIENT_NO_ERROR;

    public static void initLib() {
        Log.i(TAG, "initLib");
    }

    public static RtspClient getInstance() {
        return INSTANCE;
    }

    /**
     * rtsp://&lt;gateway&gt;:&lt;port&gt;/live/&lt;camera&gt;?streamtype=..&amp;transcode=..&amp;internet=..&amp;mcunetid=..&amp;devicenetid=..&amp;priority=..&amp;cascade=..&amp;token=..;
     * null when the gateway or the camera is missing.
     */
    public String generateLiveUrl(LiveInfo liveInfo) {
        if (liveInfo == null || liveInfo.magIp == null || liveInfo.magIp.length() == 0 || liveInfo.cameraIndexCode == null) {
            return null;
        }
        return "rtsp://" + liveInfo.magIp + ":" + liveInfo.magPort + "/live/" + liveInfo.cameraIndexCode
                + "?streamtype=" + liveInfo.streamType
                + "&transcode=" + (liveInfo.bTranscode ? 1 : 0)
                + "&internet=" + liveInfo.isInternet
                + "&mcunetid=" + liveInfo.mcuNetID
                + "&devicenetid=" + liveInfo.deviceNetID
                + "&priority=" + liveInfo.iPriority
                + "&cascade=" + liveInfo.cascadeFlag
                + "&token=" + (liveInfo.token != null ? liveInfo.token : "");
    }

    /**
     * Opens the stream of a URL made by generateLiveUrl with the device's login. Fails (false, see
     * getLastError) for another URL, a URL without token, or an empty login.
     */
    public boolean startRtspProc(String url, String username, String password) {
        Uri uri = url != null ? Uri.parse(url) : null;
        if (uri == null || !"rtsp".equals(uri.getScheme()) || uri.getPath() == null || !uri.getPath().startsWith("/live/")) {
            mLastError = RTSPCLIENT_BAD_URL;
            return false;
        }
        String token = uri.getQueryParameter("token");
        if (token == null || token.length() == 0) {
            mLastError = RTSPCLIENT_NO_TOKEN;
            return false;
        }
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            mLastError = RTSPCLIENT_NO_AUTH;
            return false;
        }
        mLastError = RTSPCLIENT_NO_ERROR;
        Log.i(TAG, "stream opened for " + uri.getPath());
        return true;
    }

    public int getLastError() {
        return mLastError;
    }
}
