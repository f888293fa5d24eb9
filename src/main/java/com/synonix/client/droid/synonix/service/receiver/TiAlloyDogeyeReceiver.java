/*
 * Starts ScreenObserverService for every broadcast it receives with a non-empty action. User
 * present and any other action lead to the same start and differ only in the log line. An empty
 * action is logged as an error and starts nothing.
 */
package com.synonix.client.droid.synonix.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synonix.client.droid.synonix.component.ElBaseBroadcastReceiver;
import com.synonix.client.droid.synonix.service.service.ScreenObserverService;

public class TiAlloyDogeyeReceiver extends ElBaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            loge("received null intent");
        } else if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
            logi("received " + action);
            // The application context is used so the service start is not tied to the receiver's
            // short-lived context.
            startScreenWatcherService(context.getApplicationContext());
        }else {
            logi("received unknow intent:" + action);
            startScreenWatcherService(context.getApplicationContext());

        }

    }

    private void startScreenWatcherService(Context con){
        Intent intent = new Intent(con, ScreenObserverService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startService(intent);
        logi("startScreenWatcherService setup.....");
    }

}
