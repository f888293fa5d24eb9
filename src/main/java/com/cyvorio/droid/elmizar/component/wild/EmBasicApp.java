/*
 * Application subclass that publishes its context and itself through static getters once onCreate
 * runs; until then both getters return null.
 */
package com.cyvorio.droid.elmizar.component.wild;

import android.app.Application;
import android.content.Context;

public class EmBasicApp extends Application {

	private static Context mEmAppContext = null;
	private static Application mEmApp = null;
	
	public void onCreate() {
		super.onCreate();
		mEmAppContext = getApplicationContext();
		mEmApp = this;

	}
	
	public static Context getAppContext() {
		return mEmAppContext;
	}

	public static Application getApp() {
		return mEmApp;
	}
}
