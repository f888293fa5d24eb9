/*
 * Holds fixed settings for test login, delays, logging, cache sizes, sharing links and the build
 * phase. loadAppConfig is the only runtime step: it applies LOG_LEVEL to SLog.
 */
package com.synonix.client.droid.synonix.sharedzone;

import com.cyvorio.droid.elmizar.util.SLog;

public class AppConfig {
	public static final boolean TestAutoFillAccount = true;
	public static final String TestUser = "abc";
	public static final String TestPsw = "123456";
	public static final int LAUCHER_SPLASH_DELAY = 2000;
	public static final int APP_BACK_TO_EXIT_DELAY = 2;
	public static final int LOG_LEVEL = 5;

	
	
	/**
	 * Entry counts per cache. The product cache is twice as large as the others.
	 */
	public static final int StoreCacheSize = 10;
	public static final int ActivityCacheSize = 10;
	public static final int ActivitiesCacheSize = 10;
	public static final int ProductCacheSize = 20;
	public final static int PromotionProductCacheSize = 10;


	public static final String SharedURL = "http://www.ooxx.com";
	public static final String SharedTitleUrl = "http://www.ooxx.com";
	public static final String SharedSiteUrl = "http://www.ooxx.com";

	public static final String Pack_Name = "com.ooxx.android.ooxx";
	public static final String PHASE_APP_WORK_HI = "dev";
	
	/**
	 * Everything else here is a compile-time constant that callers read directly. Only the log
	 * filter has to be applied by a call.
	 */
	public static void loadAppConfig(){
		SLog.filterLogLevel(LOG_LEVEL);
	}


}
