package com.synonix.client.droid.synonix.thirdparty.hikvision;

/**
 * Holds the camera platform's server address for the calls made after login.
 */
public final class Config {
	private static Config ins = new Config();

	public static Config getIns() {
		return ins;
	}

	private volatile String serverAddr = "";

	public void setServerAddr(String serverAddr) {
		this.serverAddr = serverAddr;
	}

	public String getServerAddr() {
		return serverAddr;
	}
}
