/*
 * Runs the startup steps in a fixed order: load the app config, load bundled libraries, make sure
 * a device UUID is stored, start ScreenObserverService, then initialize MCRSDK and its RTSP
 * client.
 */
package com.synonix.client.droid.synonix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.service.service.ScreenObserverService;
import com.synonix.client.droid.synonix.sharedzone.AppConfig;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.thirdparty.FriendLibHelper;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.cyvorio.droid.elmizar.util.EnvUtils;

public class AppInitHelper {

    public static void initApp(Context appContext) {
        // load config
        AppConfig.loadAppConfig();

        // load friend libs
        FriendLibHelper.loadFriendLibs(appContext);

        // check device uuid
        checkUUID();

        // start screen watcher
        startScreenWatcherService(appContext);

        // init hikvision
        initHikvision();
    }

    private static void initHikvision() {
        MCRSDK.init();
        RtspClient.initLib();
        MCRSDK.setPrint(1, null);
    }

    /**
     * Uses startService, so the watcher runs as a started service rather than a bound one.
     */
    private static void startScreenWatcherService(Context con) {
        Intent intent = new Intent(con, ScreenObserverService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startService(intent);
        Log.i("BootObserverReceiver", "boot setup.....");
    }

    /**
     * Ensures a device UUID exists. When there is no stored property, or its UUID is null or
     * empty, a new UUID is generated and saved. An existing UUID is left unchanged, so the id
     * stays the same across launches.
     */
    private static void checkUUID() {
        // check device uuid
        LocalPropertyEntity localProperty = CommonPropertyProvider.Local.getLocalProperty();
        // When nothing is stored yet, a fresh entity is used, so the empty-UUID branch below
        // creates and saves it.
        if (localProperty == null) {
            localProperty = new LocalPropertyEntity();
        }
        Log.i("checkUUID", "localProperty uuid:" + localProperty.getUUID());
        if (TextUtils.isEmpty(localProperty.getUUID())) {
            String uuid = EnvUtils.generateUUID();
            Log.i("checkUUID", "generateUUID uuid:" + uuid);
            localProperty.setUUID(uuid);
            CommonPropertyProvider.Local.saveLocalProperty(localProperty);
        }
    }
}
