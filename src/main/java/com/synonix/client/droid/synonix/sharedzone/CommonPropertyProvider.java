/*
 * Reads and writes app state kept in preferences, in three groups: local device properties, app
 * settings and the logged-in user. Each getter fetches the stored string from AppPrefUtils and
 * turns it back into an entity through JRspDes11nFilter. Savers do the reverse. Nothing is cached
 * between calls, so every accessor, including single-field ones like getToken, re-reads and
 * re-parses the whole stored entity.
 */
package com.synonix.client.droid.synonix.sharedzone;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.entity.local.LocalPropertyEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserActivityRspEntity;
import com.synonix.client.droid.synonix.entity.local.ppmall.UserInfoRspEntity;
import com.synonix.client.droid.synonix.entity.system.AppSettingEntity;
import com.synonix.client.droid.synonix.util.inner.AppPrefUtils;
import com.synonix.client.droid.synonix.util.inner.JRspDes11nFilter;

public class CommonPropertyProvider {
    private static final String TAG = "CommonPropertyProvider";

    public static class Local{
    	public static LocalPropertyEntity getLocalProperty(){
    		return JRspDes11nFilter.deserializeEntity(AppPrefUtils.getLocalProperty(), LocalPropertyEntity.class);
    	}
    	public static void saveLocalProperty(final LocalPropertyEntity localProperty){
        	JRspDes11nFilter.serializeEntity(localProperty);
    		// Stores the serialized entity. getLocalProperty parses it back as
    		// LocalPropertyEntity, so both sides must agree on that class.
    		AppPrefUtils.saveLocalProperty(JRspDes11nFilter.serializeEntity(localProperty));
    	}
    	
    	
    	/**
    	 * Each call deserializes the full stored property to return one field. Callers needing
    	 * several fields can call getLocalProperty once instead.
    	 */
    	public static String getLocalUUID() {
            return getLocalProperty().getUUID();
        }
    	
    	public static String getToken() {
    		return getLocalProperty().getToken();
    	}
    	
    	public static void synchronize() {
        }
    	
    	public static String getAppVerName() {
            final PackageManager packageManager = AlApp.getAppContext().getPackageManager();
            // Starts as "" so that a failed package lookup returns an empty string instead of
            // propagating the exception.
            String appName = "";
            try {
                // Looks up the app's own package with flags 0, which requests only basic package
                // info, including versionName.
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        AlApp.getAppContext().getPackageName(), 0);
                Log.d(TAG, "getAppVerName() returned: " + packageInfo.versionName);
                appName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            	e.printStackTrace();
            }
            return appName;
        }
    	
    	
    }
    
    public static class AppSetting{
    	
    	private static AppSettingEntity App_Setting = null;

    	
    	public static AppSettingEntity getAppSetting(){

    		// Re-reads preferences on every call and overwrites App_Setting, so a setting saved
    		// elsewhere is seen on the next call.
    		App_Setting = JRspDes11nFilter.deserializeEntity(AppPrefUtils.getAppSetting(), AppSettingEntity.class);
			return App_Setting;
    	}
    	
    	public static void saveAppSettingEntity(final AppSettingEntity appSetting){
    		AppPrefUtils.saveAppSetting(JRspDes11nFilter.serializeEntity(appSetting));
    	}
    	
    	public static void synchronize() {
        }
    }
    
    public static class User {

        private static UserInfoRspEntity User_Info = null;
        private static UserActivityRspEntity User_Activity = null;

        
        public static UserInfoRspEntity getUserInfo() {
            // User info is parsed with parseLoginServiceRes rather than deserializeEntity. This
            // means the stored value is read as a login service response.
            User_Info = JRspDes11nFilter.parseLoginServiceRes(AppPrefUtils.getUserInfo());
            return User_Info;
        }
        /**
         * Each of these accessors calls getUserInfo, so every single field costs a full re-read
         * and re-parse of the stored user info.
         */
        public static String getUserName() {
            return getUserInfo().getUserName();
        }
        public static String getUserId() {
            return getUserInfo().getUserId();
        }
        public static String getPhoneNumber() {
            return getUserInfo().getPhoneNumber();
        }
        public static long getPpId() {
            return getUserInfo().getPpId();
        }

        public static void synchronize() {
        	// Same refresh as getUserInfo, but it only updates User_Info and returns nothing.
        	User_Info = JRspDes11nFilter.parseLoginServiceRes(AppPrefUtils.getUserInfo());
        }
    }
}
