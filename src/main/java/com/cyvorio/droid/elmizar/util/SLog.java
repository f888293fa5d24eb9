/*
 * Level-filtered wrapper around android.util.Log, used either through tagged instances or through
 * static methods that take the tag. All calls share the static LOG_LEVEL, so filterLogLevel
 * changes output for every instance at once.
 */
package com.cyvorio.droid.elmizar.util;

import android.util.Log;

public class SLog {

    /**
     * A message is written only if its level constant is at most LOG_LEVEL; the default 5 lets all
     * five levels through.
     */
    public static int LOG_LEVEL = 5;

    public static final int LOG_E = 1;
    public static final int LOG_W = 2;
    public static final int LOG_I = 3;
    public static final int LOG_D = 4;
    public static final int LOG_V = 5;

    private String _instanceTAG;

    /**
     * Private, so instances come only from newInstance.
     */
    private SLog(String tag) {
        _instanceTAG = tag;
    }

    public static SLog newInstance(String TAG) {
        return new SLog(TAG);
    }

    /**
     * For example, level 2 keeps errors and warnings and drops info, debug and verbose, and 0
     * silences all five.
     */
    public static void filterLogLevel(int level) {
        LOG_LEVEL = level;
    }

    public void v(String msg) {

        if ( SLog.LOG_V <= LOG_LEVEL ) {
            Log.v(_instanceTAG, msg);
        }
    }

    public void d(String msg) {

        if ( SLog.LOG_D <= LOG_LEVEL ) {
            Log.d(_instanceTAG, msg);
        }
    }

    public void i(String msg) {

        if ( SLog.LOG_I <= LOG_LEVEL ) {
            Log.i(_instanceTAG, msg);
        }
    }

    public void w(String msg) {

        if ( SLog.LOG_W <= LOG_LEVEL ) {
            Log.w(_instanceTAG, msg);
        }
    }

    public void e(String msg) {

        if ( SLog.LOG_E <= LOG_LEVEL ) {
            Log.e(_instanceTAG, msg);
        }
    }


    public static void v(String TAG, String msg) {

        if ( SLog.LOG_V <= LOG_LEVEL ){
            Log.v(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {

        if ( SLog.LOG_D <= LOG_LEVEL ){
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {

        if ( SLog.LOG_I <= LOG_LEVEL ){
            Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {

        if ( SLog.LOG_W <= LOG_LEVEL ){
            Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {

        if ( SLog.LOG_E <= LOG_LEVEL ){
            Log.e(TAG, msg);
        }
    }
}
