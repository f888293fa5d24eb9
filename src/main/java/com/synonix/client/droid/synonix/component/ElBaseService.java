/*
 * Base service that names its logger after the runtime subclass, keeps the application context and
 * offers logging and activity-launch helpers; binding returns null.
 */
package com.synonix.client.droid.synonix.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvorio.droid.elmizar.util.SLog;

public abstract class ElBaseService extends Service {

	/**
	 * Set by the constructor to the runtime subclass's name.
	 */
	protected String TAG = null;
	protected SLog mSLog;

	protected Context mContext;

	public ElBaseService() {
		TAG = getClass().getSimpleName();
		mSLog = SLog.newInstance(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// mContext is set here, so launchActivity works from onCreate onward.
		mContext = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// binding is not supported
		mContext = getApplicationContext();
		return null;
	}

	protected void launchActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		// NEW_TASK is needed because the context used here is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	protected void launchActivity(Class<?> cls, String[]...pairs) {
		Intent intent = new Intent(mContext, cls);
		// Each pair gives the extra's key at index 0 and its value at index 1. Further elements
		// are ignored, and a call with no pairs adds no extras.
		for (String[] pair : pairs) {
			intent.putExtra(pair[0], pair[1]);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	protected void logv(String msg) {
		mSLog.v(msg);
	}

	protected void logd(String msg) {
		mSLog.d(msg);
	}

	protected void logi(String msg) {
		mSLog.i(msg);
	}

	protected void logw(String msg) {
		mSLog.w(msg);
	}

	protected void loge(String msg) {
		mSLog.e(msg);
	}
}
