package com.synonix.client.droid.synonix.thirdparty.hikvision;

public final class Constants {
	/**
	 * Log tag of the camera platform glue.
	 */
	public static final String LOG_TAG = "HikvisionGlue";

	private Constants() {
	}
}
