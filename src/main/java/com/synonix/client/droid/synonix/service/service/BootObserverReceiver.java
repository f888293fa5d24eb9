/*
 * Starts ScreenObserverService from the application context for any broadcast delivered to it,
 * whatever the action, then logs the setup.
 */
package com.synonix.client.droid.synonix.service.service;

import android.content.Context;
import android.content.Intent;

import com.synonix.client.droid.synonix.component.ElBaseBroadcastReceiver;

public class BootObserverReceiver extends ElBaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        startScreenWatcherService(context.getApplicationContext());
    }

    private void startScreenWatcherService(Context con){
        Intent intent = new Intent(con, ScreenObserverService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting a service that is already running only delivers another onStartCommand, so
        // repeated broadcasts do not create a second instance.
        con.startService(intent);
        logi("boot setup.....");
    }
}
