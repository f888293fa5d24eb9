/*
 * Callback interface that receives an int message code and an untyped payload through onMsg.
 */
package com.synonix.client.droid.synonix.thirdparty.hikvision;

public interface MsgCallback {
	
	public void onMsg(int what, Object msg);
}
