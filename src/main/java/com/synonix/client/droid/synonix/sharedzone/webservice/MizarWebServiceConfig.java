package com.synonix.client.droid.synonix.sharedzone.webservice;

public class MizarWebServiceConfig {
	
	public static final String AL_BASE_HOST_PROD = "http://203.0.113.13:2000";
	public static final String AL_BASE_HOST_DEV = "http://203.0.113.13:3000";
	public static final String AL_BASE_HOST_QA = "";
	
	public static final String AL_BASE_HOST_NONE = "";
	/**
	 * Selects the environment. AL_SERVICE_HOST is a constant expression built from this, so with
	 * PROD it is the PROD host plus /koala/v1.
	 */
	public static final String AL_BASE_HOST = AL_BASE_HOST_PROD;
	public static final String AL_MEDIA_HOST = "http://203.0.113.13:81";
		
	public static final String AL_SERVICE_HOST = AL_BASE_HOST + "/koala/v1";
	
	
	public static String getMediaHost() {
		return AL_MEDIA_HOST;
	}
	
}
