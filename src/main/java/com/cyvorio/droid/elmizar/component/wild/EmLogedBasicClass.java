/*
 * Adds two sets of logging helpers over SLog: the static slog methods always tag with the fixed
 * name EmLogedBasicClass, while the final instance log methods use the runtime subclass's simple
 * name.
 */
package com.cyvorio.droid.elmizar.component.wild;

import com.cyvorio.droid.elmizar.util.SLog;

public class EmLogedBasicClass extends EmBasicClass {

	protected static final String TAG = "EmLogedBasicClass";
	/**
	 * Field initializers run once per instance, so each object builds its own SLog under its
	 * concrete class name.
	 */
	private String _instanceTAG = getClass().getSimpleName();
	private SLog _instanceSlog = SLog.newInstance(_instanceTAG);

	protected static void slogv(String msg){ 
		SLog.v(TAG, msg); 
	}
	
	protected static void slogd(String msg){
		SLog.d(TAG, msg);
	}
	
	protected static void slogi(String msg){
		SLog.i(TAG, msg);
	}

	protected static void slogw(String msg){
		SLog.w(TAG, msg);
	}
	
	protected static void sloge(String msg){
		SLog.e(TAG, msg);
	}

	protected final void logv(String msg){
		_instanceSlog.v(msg);
	}

	protected final void logd(String msg){
		_instanceSlog.d(msg);
	}

	protected final void logi(String msg){
		_instanceSlog.i(msg);
	}

	protected final void logw(String msg){
		_instanceSlog.w(msg);
	}

	protected final void loge(String msg){
		_instanceSlog.e(msg);
	}
}
