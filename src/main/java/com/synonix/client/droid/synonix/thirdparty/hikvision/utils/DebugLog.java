/*
 * Static helper that sends a message to the Android info log.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision.utils;

import android.util.Log;

public final class DebugLog {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	private DebugLog() {
	}
}
