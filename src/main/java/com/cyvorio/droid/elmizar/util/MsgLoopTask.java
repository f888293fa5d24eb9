/*
 * Worker thread that runs its own Looper and exposes a Handler bound to it, so work can be posted
 * off the caller's thread. run prepares the looper, creates the handler, then sends message 0 to
 * the caller's handler; getAsyncLooperHookHandler returns null until that has happened.
 */
package com.cyvorio.droid.elmizar.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MsgLoopTask extends Thread {

    private static final String TAG = "R-MsgLoopTask------->";

    private Handler mLooperPreparedNotifyHandler;
    private Handler mAsyncLooperHookHandler;

    public MsgLoopTask(Handler looperPreparedHandle) {
        mLooperPreparedNotifyHandler = looperPreparedHandle;
    }

    @Override
    public void run() {

        try {
            Looper.prepare();

            mAsyncLooperHookHandler = new Handler();

            mLooperPreparedNotifyHandler.sendEmptyMessage(0);

            Looper.loop();
        } catch (Throwable t) {
            Log.e(TAG, "halted due to an error", t);
        }
    }

    public Handler getAsyncLooperHookHandler() {
        return mAsyncLooperHookHandler;
    }
}
