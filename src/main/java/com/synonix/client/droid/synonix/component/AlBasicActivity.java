package com.synonix.client.droid.synonix.component;

/**
 * Base of the app's activities: the title bar helpers of TitleBarActivity and the navigation and
 * logging helpers of EmBasicActivity.
 */
public class AlBasicActivity extends TitleBarActivity {
}
