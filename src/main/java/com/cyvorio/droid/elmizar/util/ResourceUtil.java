/*
 * Builds android.resource URIs from resource ids.
 */
package com.cyvorio.droid.elmizar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ResourceUtil {

	/**
	 * android.resource://package/type/name of a resource id.
	 */
	public static Uri ResourceToUri(Context con, int resId) {
		// Each name lookup throws Resources.NotFoundException for an unknown id, so a bad id fails
		// here instead of producing a broken Uri.
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
				+ con.getResources().getResourcePackageName(resId) + '/'
				+ con.getResources().getResourceTypeName(resId) + '/'
				+ con.getResources().getResourceEntryName(resId));
	}
}
