package com.synonix.client.droid.synonix.thirdparty.hikvision.live;

/**
 * Receives LiveControl's message ids; it is called on LiveControl's worker thread or on the thread
 * that called stop or startLive.
 */
public interface LiveCallBack {

	public void onMessageCallback(int messageID);
}
