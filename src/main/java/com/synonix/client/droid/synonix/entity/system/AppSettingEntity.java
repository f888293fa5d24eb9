/*
 * Holds two app settings, a flag for accepting greetings and an array of subscribed message types,
 * which default to false and null.
 */
package com.synonix.client.droid.synonix.entity.system;

public class AppSettingEntity {

	// 接受招呼
	private boolean acceptSayHello;
	// 订阅消息类型
	private int[] subscribeType;

	public AppSettingEntity() {
		super();
	}

	public boolean isAcceptSayHello() {
		return acceptSayHello;
	}

	public void setAcceptSayHello(boolean acceptSayHello) {
		this.acceptSayHello = acceptSayHello;
	}

}
