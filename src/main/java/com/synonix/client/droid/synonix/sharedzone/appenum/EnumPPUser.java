/*
 * Defines two user kinds, ppUser and hikUser, which are given the int codes 1 and 2.
 */
package com.synonix.client.droid.synonix.sharedzone.appenum;

public enum EnumPPUser {
	ppUser(1),hikUser(2);
	EnumPPUser(int codeIndex){
	}
}
