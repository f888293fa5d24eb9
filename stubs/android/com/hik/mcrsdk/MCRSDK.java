// Stand-in for the camera platform SDK (com.hik.mcrsdk): the media client library's start-up calls; nothing to load here.
package com.hik.mcrsdk;

import android.util.Log;

public class MCRSDK {
    private static final String TAG = "MCRSDK";

    public static void init() {
        Log.i(TAG, "init");
    }

    /**
     * Sets the library's log level and log file path (null: no file).
     */
    public static void setPrint(int printLevel, String logPath) {
        Log.i(TAG, "setPrint level:" + printLevel + " path:" + logPath);
    }
}
