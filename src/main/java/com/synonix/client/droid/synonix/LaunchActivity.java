/*
 * Entry activity that shows the launch layout without a title bar and immediately hands off to the
 * splash screen.
 */
package com.synonix.client.droid.synonix;

import android.os.Bundle;

import com.synonix.client.droid.synonix.component.AlBasicActivity;

public class LaunchActivity extends AlBasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        setTitleBarDisplay(false);

        jump2Next(SplashActivity.class);
    }
}
