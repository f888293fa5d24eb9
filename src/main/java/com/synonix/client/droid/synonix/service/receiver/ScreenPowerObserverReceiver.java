/*
 * Listens for screen on, screen off and user present broadcasts through one lazily created shared
 * receiver. When the screen turns on, it launches GuardScreenActivity unless
 * WarmZone.G_PhoneCalling flags a call. registerReceiver and unregisterReceiver are the static
 * entry points, and unregister does nothing if no instance was ever created. Only screen on has an
 * effect beyond logging.
 */
package com.synonix.client.droid.synonix.service.receiver;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.synonix.client.droid.synonix.component.ElBaseBroadcastReceiver;
import com.synonix.client.droid.synonix.sharedzone.WarmZone;
import com.synonix.client.droid.synonix.uicontroller.lockscreen.GuardScreenActivity;

public class ScreenPowerObserverReceiver extends ElBaseBroadcastReceiver {

    private static ScreenPowerObserverReceiver instanceScreenObserverReceiver = null;

    /**
     * Lazily creates the single instance, so register and unregister both use the same object,
     * which the Context needs in order to remove the registration.
     */
    private static ScreenPowerObserverReceiver getInstance(){
        if (instanceScreenObserverReceiver == null) {
            instanceScreenObserverReceiver = new ScreenPowerObserverReceiver();
        }

        return instanceScreenObserverReceiver;
    }


    public static void registerReceiver(Context con) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        con.registerReceiver(getInstance(), filter);
    }

    public static void unregisterReceiver(Context con) {
        if (instanceScreenObserverReceiver != null){
            con.unregisterReceiver(instanceScreenObserverReceiver);
        }
    }

    /**
     * Reports whether the keyguard currently restricts input, as returned by
     * KeyguardManager.inKeyguardRestrictedInputMode.
     */
    public static final boolean isScreenLocked(Context c) {
        android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c
                .getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A null or empty action goes to the error log; the other actions are matched ignoring
        // case.
        if (TextUtils.isEmpty(action)) {
            loge("received null intent");
        }else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            logi("received " + action);
            luanchMyLockScreen();
        }else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            logi("received " + action);
        }else if (action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
            logi("received " + action);
        }else{
            logi("received unknow intent:" + action);
        }
    }

    private void luanchMyLockScreen(){
        // ScreenObserverService sets this flag from its start command and its phone listener, so a
        // ringing or active call suppresses the lock screen.
        if (!WarmZone.G_PhoneCalling) {
            launchActivity(GuardScreenActivity.class);
        }
    }

}
