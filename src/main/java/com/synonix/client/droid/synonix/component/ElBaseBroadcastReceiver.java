/*
 * Base receiver that names its logger after the runtime subclass and offers logging and
 * activity-launch helpers.
 */
package com.synonix.client.droid.synonix.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvorio.droid.elmizar.util.SLog;

public class ElBaseBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set by the constructor to the runtime subclass's name.
	 */
	protected String TAG = null;
	protected SLog mSLog;

	protected Context mContext;

	public ElBaseBroadcastReceiver() {
		TAG = getClass().getSimpleName();
		mSLog = SLog.newInstance(TAG);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// mContext is only set here, so subclasses must call super.onReceive before using
		// launchActivity; the application context is kept.
		mContext = context.getApplicationContext();
	}

	protected void launchActivity(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		// NEW_TASK is needed to start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	protected void launchActivity(Class<?> cls, String[]...pairs) {
		Intent intent = new Intent(mContext, cls);
		// Each pair gives the key at index 0 and the value at index 1. Further elements are
		// ignored, and passing no pairs adds no extras.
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
