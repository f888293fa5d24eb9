/*
 * Stores three text values in shared preferences: user info in the default preferences, and local
 * property and app setting each in a named preference file of its own. The named files are opened
 * lazily and kept in static fields, and in each one the file name constant doubles as the key of
 * the stored string.
 */
package com.synonix.client.droid.synonix.util.inner;

import com.synonix.client.droid.synonix.AlApp;
import com.synonix.client.droid.synonix.sharedzone.AppConstant;
import com.cyvorio.droid.elmizar.util.SharedPrefUtil;

public class AppPrefUtils {
    public static void saveUserInfo(String userInfo) {
        SharedPrefUtil.DefaultPref.setString(AlApp.getAppContext(), AppConstant.SHARE_KEY_USER_INFO, userInfo);
    }

    public static String getUserInfo() {
        return SharedPrefUtil.DefaultPref.getString(AlApp.getAppContext(), AppConstant.SHARE_KEY_USER_INFO);
    }

    /**
     * Takes no key, unlike the save and get methods above, so this call is not scoped to the
     * user-info entry alone.
     */
    public static void clearUserInfo() {
        SharedPrefUtil.DefaultPref.clear(AlApp.getAppContext());
    }

    private static SharedPrefUtil.CustomPref gLocalPropertyPref = null;

    /**
     * Created on first use and reused after; every local-property call goes through here.
     */
    private static SharedPrefUtil.CustomPref getLocalPropertyPref() {
        if (gLocalPropertyPref==null) {
            gLocalPropertyPref = new SharedPrefUtil.CustomPref(AlApp.getAppContext(), AppConstant.Pref_Local_Property);
        }

        return gLocalPropertyPref;
    }

    public static void saveLocalProperty(String jsonString) {
        getLocalPropertyPref().setString(AppConstant.Pref_Local_Property, jsonString);
    }

    public static String getLocalProperty() {
        return getLocalPropertyPref().getString(AppConstant.Pref_Local_Property);
    }

    public static void clearLocalProperty() {
        getLocalPropertyPref().clear();
    }

    private static SharedPrefUtil.CustomPref gAppSettingPref = null;

    /**
     * Same lazy pattern as getLocalPropertyPref, for a separate file.
     */
    private static SharedPrefUtil.CustomPref getAppSettingPref() {
        if (gAppSettingPref==null) {
            gAppSettingPref = new SharedPrefUtil.CustomPref(AlApp.getAppContext(), AppConstant.Pref_App_Setting);
        }

        return gAppSettingPref;
    }

    public static void saveAppSetting(String jsonString) {
        getAppSettingPref().setString(AppConstant.Pref_App_Setting, jsonString);
    }

    public static String getAppSetting() {
        return getAppSettingPref().getString(AppConstant.Pref_App_Setting);
    }

    public static void clearAppSetting() {
        getAppSettingPref().clear();
    }

}
