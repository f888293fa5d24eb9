/*
 * Enum with a single constant, aliPayNotify, and no fields or methods.
 */
package com.synonix.client.droid.synonix.sharedzone.webservice;

public enum MizarWebUrl {

	aliPayNotify;

}
