/*
 * Keeps WarmZone.G_PhoneCalling in step with the phone's call state and registers the screen
 * receiver that launches the lock screen. onCreate registers that receiver and attaches the phone
 * state listener if none is attached yet. Each onStartCommand reads the current call state once,
 * and the listener updates the flag after that. onDestroy detaches both the receiver and the
 * listener.
 */
package com.synonix.client.droid.synonix.service.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.synonix.client.droid.synonix.component.ElBaseService;
import com.synonix.client.droid.synonix.service.receiver.ScreenPowerObserverReceiver;
import com.synonix.client.droid.synonix.sharedzone.WarmZone;

public class ScreenObserverService extends ElBaseService {

    /**
     * Static, so within one process the listener is attached to TelephonyManager at most once;
     * onDestroy detaches it and clears it, so a recreated service attaches it again.
     */
    private static PhoneStateListener gDefaultPhoneStateListener = null;
    /**
     * Holds the intent from the most recent start command.
     */
    private Intent myIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        logi("onBind");
        return super.onBind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        logi("onCreate");
        // Once per service instance, so a repeated start command does not add the screen receiver
        // again; the phone listener is attached only on the first pass.
        registerObservers();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logi("onStartCommand");
        myIntent = intent;
        // Sets the flag from the current call state on each start, where any state other than idle
        // (ringing or off hook) counts as calling.
        if (isPhoneCalling()){
            WarmZone.G_PhoneCalling =true;
        }else{
            WarmZone.G_PhoneCalling =false;
        }

        // START_STICKY is passed to the superclass in place of the received flags, and the
        // superclass result is returned.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public void onDestroy() {
        logi("onDestroy");
        ScreenPowerObserverReceiver.unregisterReceiver(this);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_NONE stops all further callbacks to this listener.
        tm.listen(gDefaultPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        gDefaultPhoneStateListener = null;
        super.onDestroy();
    }


    private void registerObservers(){
        ScreenPowerObserverReceiver.registerReceiver(this);
        listenTelService();
    }


    /**
     * Subscribes only to call state changes; both the null check here and
     * getDefaultPhoneStateListener key on the same static field.
     */
    private void listenTelService() {
        if (gDefaultPhoneStateListener == null){
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(getDefaultPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Builds the listener once and returns the cached one afterwards. Its callback maps idle to
     * not calling and both off hook and ringing to calling, and any other state leaves the flag
     * unchanged.
     */
    private PhoneStateListener getDefaultPhoneStateListener(){
        if (gDefaultPhoneStateListener == null) {
            gDefaultPhoneStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // 挂断
                        case TelephonyManager.CALL_STATE_IDLE:
                            System.out.println("挂断");
                            WarmZone.G_PhoneCalling = false;
                            break;
                        // 接听
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            System.out.println("接听");
                            WarmZone.G_PhoneCalling = true;
                            break;
                        // 来电
                        case TelephonyManager.CALL_STATE_RINGING:
                            System.out.println("响铃:来电号码" + incomingNumber);
                            WarmZone.G_PhoneCalling = true;
                            break;
                        default:
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
        }
        return gDefaultPhoneStateListener;
    }


    /**
     * True for ringing or off hook, false only for idle.
     */
    private boolean isPhoneCalling(){
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        int state = tm.getCallState();
        return state != TelephonyManager.CALL_STATE_IDLE;
    }


}
