/*
 * Holds the locally kept client state: the last login's username, password and user id, a
 * remember-password flag, the session token, a UUID and the last HikCameraResCache. It is a plain
 * mutable holder with no checks. CommonPropertyProvider.Local loads and saves it, AccountPieces
 * fills in the token and login fields after authentication, and AppFilter.clear rebuilds it.
 */
package com.synonix.client.droid.synonix.entity.local;

import com.synonix.client.droid.synonix.entity.cache.HikCameraResCache;

public class LocalPropertyEntity {

	private HikCameraResCache lastHikCameraResCache;
	
	public HikCameraResCache getLastHikCameraResCache() {
		return lastHikCameraResCache;
	}
	public void setLastHikCameraResCache(HikCameraResCache lastHikCameraResCache) {
		this.lastHikCameraResCache = lastHikCameraResCache;
	}
	
	private String lastUsername;
	private String lastUserPsw;
	private String lastUserId;
	
	/**
	 * AppFilter.clear does not copy this flag, the token or lastUserId, so a clear resets them to
	 * false and null.
	 */
	private boolean rememberPsw;
	private String token;
	private String UUID;
	
	public String getLastUsername() {
		return lastUsername;
	}
	public void setLastUsername(String lastUsername) {
		this.lastUsername = lastUsername;
	}
	public String getLastUserPsw() {
		return lastUserPsw;
	}
	public void setLastUserPsw(String lastUserPsw) {
		this.lastUserPsw = lastUserPsw;
	}
	public String getLastUserId() {
		return lastUserId;
	}
	public void setLastUserId(String lastUserId) {
		this.lastUserId = lastUserId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public boolean rememberPsw() {
		return rememberPsw;
	}
	public void setRememberPsw(boolean rememberPsw) {
		this.rememberPsw = rememberPsw;
	}
	public String getUUID() {
		return UUID;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}

}
