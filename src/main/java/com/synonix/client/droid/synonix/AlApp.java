/*
 * Application class that keeps its first instance and that instance's application context in
 * static fields for global access, then runs the startup sequence in AppInitHelper.
 */
package com.synonix.client.droid.synonix;

import android.content.Context;

import com.cyvorio.droid.elmizar.component.wild.EmBasicApp;

public class AlApp extends EmBasicApp {

    public static String AppTag = new String("AppTag");

    private static AlApp gApp;
    private static Context gAppContext;

    public static final AlApp getApp() {
        return gApp;
    }

    public static final Context getAppContext() {
        return gAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first instance is stored; later onCreate calls keep the existing values.
        if (gApp == null) {
            gApp = this;
        }

        if (gAppContext == null) {
            gAppContext = getApplicationContext();
        }

        AppInitHelper.initApp(getAppContext());
    }
}
