/*
 * Declares an enum with no constants. The lone semicolon ends the empty constant list.
 */
package com.synonix.client.droid.synonix.sharedzone.webservice;

public enum MizarWebPageUrl {;

}
