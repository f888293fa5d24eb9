package com.synonix.client.droid.synonix.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.droid.elmizar.util.SLog;

/**
 * Base view of {@link android.view.View} which only 
 * handles basic operations.
 * @see View
 */
public class ElBaseView extends View {

	/** Tag of log info. */
	protected String TAG;
	
	/** Logger for log info. */
	protected SLog mSLog;
	
	/** 
	 * {@link android.content.Context#getApplicationContext()} 
	 * of host instance.
	 */
	protected Context mAppContext;
		
	/**
	 * Constructor.
	 */
	public ElBaseView(Context context) {
		super(context);
		initBaseInstance(context);
	}
	
	/**
	 * Constructor.
	 */
	public ElBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseInstance(context);
	}
	
	/**
	 * Constructor.
	 */
	public ElBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBaseInstance(context);
	}

	/**
	 * Initializes Basic instances.
	 */
	private void initBaseInstance(Context context) {
		
		// Each instance takes its own class name.
		TAG = getClass().getSimpleName();
		mSLog = SLog.newInstance(TAG);
			
		// The application context is kept instead of the given one, so holding it does not keep an
		// activity context alive.
		mAppContext = context.getApplicationContext();
	
	}

	////
	//// Shortcuts log methods such as...
	////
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
