/*
 * Resets session state around login and logout. Three of the hooks call clear, which wipes the
 * stored user info, rebuilds the local property and resets the MizarWebService token.
 * clearPostLogon only resets that token, so the token and credentials the login handler has just
 * saved to the local property stay in place.
 */
package com.synonix.client.droid.synonix.filter;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.service.webservice.MizarWebService;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.util.inner.AppPrefUtils;

public class AppFilter {

	public static void clearPreLogon() {
		AppFilter.clear();
	}
	
	public static void clearPostLogon() {
		MizarWebService.resetToken();
	}
	
	public static void clearPreLogout() {
		AppFilter.clear();
	}
	
	public static void clearPostLogout() {
		AppFilter.clear();
	}
	
	public static void clear() {
		
		// clear pref user info
		AppPrefUtils.clearUserInfo();
		
		// clear local properties except uuid, last username & psw and camera cache
		LocalPropertyEntity cleanProperty = new LocalPropertyEntity();
		
		LocalPropertyEntity lastProperty = CommonPropertyProvider.Local.getLocalProperty();
		// With nothing stored yet, an all-default entity is saved. Otherwise the token, lastUserId
		// and rememberPsw are dropped because they are never copied.
		if (null != lastProperty) {
			cleanProperty.setUUID(lastProperty.getUUID());
			cleanProperty.setLastUsername(lastProperty.getLastUsername());
			cleanProperty.setLastUserPsw(lastProperty.getLastUserPsw());
			cleanProperty.setLastHikCameraResCache(lastProperty.getLastHikCameraResCache());
		}
		
		CommonPropertyProvider.Local.saveLocalProperty(cleanProperty);
		
		MizarWebService.resetToken();
		
	}
	
}
