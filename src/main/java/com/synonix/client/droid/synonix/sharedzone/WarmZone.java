/*
 * Holds one mutable static flag, G_PhoneCalling, which starts false and is shared process-wide.
 */
package com.synonix.client.droid.synonix.sharedzone;

public class WarmZone {

	public static boolean G_PhoneCalling = false;


	

}
