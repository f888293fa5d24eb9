/*
 * Declares the class FrozenZone with no fields or methods.
 */
package com.synonix.client.droid.synonix.sharedzone;

public class FrozenZone {
}
