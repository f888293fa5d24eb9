/*
 * Shows the splash layout for a fixed delay and then moves on to LoadAppActivity; Back does
 * nothing in the meantime.
 */
package com.synonix.client.droid.synonix;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.synonix.client.droid.synonix.component.AlBasicActivity;

public class SplashActivity extends AlBasicActivity {

    // Splash screen timer
    private static final int SPLASH_TIME_OUT = 1000;

    private Button StartBtn;

    private Handler SplashDelayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTitleBarDisplay(false);

        // The Handler is created on the main thread, so the delayed jump runs there after
        // SPLASH_TIME_OUT milliseconds, which is 1000 ms here.
        SplashDelayHandler = new Handler();
        SplashDelayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                doOnCreateThings();

            }
        }, SPLASH_TIME_OUT);
    }

    private void doOnCreateThings() {
        doThingsAfterCreate();
    }

    private void doThingsAfterCreate() {
        jump2Next(LoadAppActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed jump, so a splash destroyed before the delay elapses does not
        // start LoadAppActivity.
        SplashDelayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back is disabled on the splash page
    }
}
