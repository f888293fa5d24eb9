/*
 * Stores and reads string values in Android SharedPreferences files opened in private mode. It
 * also maps a numeric consumption status code to a display label. There are three ways to reach
 * the files. DefaultPref always uses one fixed file under its own lock. CustomPref binds a context
 * and a file name to each instance, with a lock per instance. The outer static methods take the
 * file name on every call and share one class-wide lock. Because these locks are separate, calls
 * through different paths to the same file are not serialized against each other.
 */
package com.cyvorio.droid.elmizar.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {

	public static final String TAG = "SharedPrefUtil------->";

	private static final Object Lock_Custom_Pref = new Object();

	public static final class DefaultPref {

		private static final String DEFAULT_PREF_NAME = "mizar_default_pref";

		private static final Object mLock_Default_Pref = new Object();

		public static void setString(Context context, String key,
				String value) {
			synchronized (mLock_Default_Pref) {
				SharedPreferences prefs = context
						.getSharedPreferences(DEFAULT_PREF_NAME,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(key, value);
				// commit() writes to disk before it returns, so the lock stays held for the whole
				// write; the success flag it returns is not read.
				editor.commit();
			}

		}

		public static String getString(Context context, String key) {
			synchronized (mLock_Default_Pref) {
				SharedPreferences prefs = context
						.getSharedPreferences(DEFAULT_PREF_NAME,
								Context.MODE_PRIVATE);
				// A missing key yields "", so callers cannot tell an absent key from a stored
				// empty string.
				return prefs
						.getString(key, "");
			}

		}

		public static void clear(Context context){
			synchronized (mLock_Default_Pref) {
				SharedPreferences prefs = context
						.getSharedPreferences(DEFAULT_PREF_NAME,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	public static final class CustomPref {

		private String mPrefName = null;
		private Context mContext = null;
		private Object mPrefLock = new Object();

		public CustomPref(Context con, String prefName) {
			mPrefName = prefName;
			mContext = con;
		}

		public void setString(String key, String value) {
			synchronized (mPrefLock) {
				SharedPreferences prefs = mContext
						.getSharedPreferences(mPrefName,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(key, value);
				editor.commit();
			}
		}

		public String getString(String key) {
			synchronized (mPrefLock) {
				SharedPreferences prefs = mContext
						.getSharedPreferences(mPrefName,
								Context.MODE_PRIVATE);
				return prefs
						.getString(key, "");
			}
		}
		

		public void clear(){
			synchronized (mPrefLock) {
				SharedPreferences prefs = mContext
						.getSharedPreferences(mPrefName,
								Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();
				editor.clear();
				editor.commit();
			}
		}
	}

	public static void setString(Context context, String prefName, String key,
			String value) {
		synchronized (Lock_Custom_Pref) {
			SharedPreferences prefs = context
					.getSharedPreferences(prefName,
							Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static String getString(Context context, String prefName,
			String key) {
		synchronized (Lock_Custom_Pref) {
			SharedPreferences prefs = context
					.getSharedPreferences(prefName,
							Context.MODE_PRIVATE);
			return prefs.getString(key, "");
		}
	}
	
	
	public static String consumptionStatus(Integer statuscode) {
		String status;
		// Switching on the Integer unboxes it, so a null code throws NullPointerException; codes
		// outside 0 to 4 fall back to the same label as 0.
		switch (statuscode) {
		case 0:
			status = "未处理";
			break;
		case 1:
			status = "已处理";
			break;
		case 2:
			status = "纠正金额";
			break;
		case 3:
			status = "举报";
			break;
		case 4:
			status = "超时未处理";
			break;
		default:
			status = "未处理";
			break;
		}
		return status;
	}

}
