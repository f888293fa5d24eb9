/*
 * Processes a login response given as raw JSON text. It clears the prior session, takes the user
 * object from serviceResponse, parses it, defaults its type to "1", re-serializes it and saves it
 * under two preference keys. It then writes the sid as the token, plus the credentials and user
 * id, into the local property, and stores the koalaServer object as a string. It finishes with the
 * post-logon reset. The raw text is parsed once per field, and a JSON failure in any step only
 * prints the stack trace, leaving that value null or empty.
 */
package com.synonix.client.droid.synonix.piece;

import android.content.Context;

import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.filter.AppFilter;
import com.synonix.client.droid.synonix.sharedzone.AppConstant;
import com.synonix.client.droid.synonix.sharedzone.CommonPropertyProvider;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;
import com.cyvorio.droid.elmizar.component.wild.EmLogedBasicClass;
import com.cyvorio.droid.elmizar.util.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPieces extends EmLogedBasicClass {

	private final static String TAG = "AccountPieces";
	
	public static void handleUserAuthencatedRsp(Context con, String rawRsp) {
		
		// No credentials are passed, so the stored last username and password keep their earlier
		// values.
		handleUserAuthencatedRsp(con, rawRsp, null, null);
	}

	public static void handleUserAuthencatedRsp(Context con, String rawRsp, String username, String password) {

		// Runs before anything is read, so the cached property fetched below is the cleared one,
		// still holding the UUID, last username, password and camera cache.
		AppFilter.clearPreLogon();

		slogi("begin handleUserRsp");

		// fetch PureUser String from raw rsp
		String pureUserString = null;
		try {
			JSONObject serviceResponse = new JSONObject(rawRsp).getJSONObject("serviceResponse");

			pureUserString = serviceResponse.getJSONObject("user").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UserInfoRspEntity pureUser = JRspDes11nFilter.parseLoginServiceRes(pureUserString);
		
		// A response without a type is stored as type "1".
		if (pureUser.getType() == null) {
			pureUser.setType("1");
		}
		slogi("user getType:" + pureUser.getType());
		
		// Serializing again after the type default means the stored text includes it; the same
		// string goes under both "pureUser" and SHARE_KEY_USER_INFO.
		pureUserString = JRspDes11nFilter.serializeEntity(pureUser);
		SharedPrefUtil.DefaultPref.setString(con, "pureUser", pureUserString);
		SharedPrefUtil.DefaultPref.setString(con, AppConstant.SHARE_KEY_USER_INFO, pureUserString);

		// save token, username & psw
		String lastToken = "";
		try {
			JSONObject serviceResponse = new JSONObject(rawRsp).getJSONObject("serviceResponse");
			// If sid is absent, getString throws and the token saved below is the empty string set
			// above.
			lastToken = serviceResponse.getString("sid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalPropertyEntity cachedProperty = CommonPropertyProvider.Local.getLocalProperty();
		cachedProperty.setToken(lastToken);
		
		// Both must be non-null to overwrite; with the one-argument overload they are null and the
		// values kept by clearPreLogon remain.
		if (username != null && password != null) {
			cachedProperty.setLastUsername(username);
			cachedProperty.setLastUserPsw(password);
		}
		// The user id is written on every call, whether or not credentials were given.
		cachedProperty.setLastUserId(pureUser.getUserId());
		CommonPropertyProvider.Local.saveLocalProperty(cachedProperty);
		
		// extract koala Server info
		String pureKoalaServerString = null;
		try {
			JSONObject serviceResponse = new JSONObject(rawRsp).getJSONObject("serviceResponse");

			pureKoalaServerString = serviceResponse.getJSONObject("koalaServer").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// store koalaServer info
		SharedPrefUtil.DefaultPref.setString(con, "pureKoalaServerString", pureKoalaServerString);
		
		slogi("end handleUserRsp");

		// Runs last, after the new token is saved to the local property; it resets only the
		// MizarWebService token and leaves the stored property as written.
		AppFilter.clearPostLogon();
	}
}
