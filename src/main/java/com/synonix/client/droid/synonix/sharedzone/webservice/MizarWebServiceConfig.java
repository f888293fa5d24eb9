package com.synonix.client.droid.synonix.sharedzone.webservice;

public class MizarWebServiceConfig {
	
	public static final String AL_BASE_HOST_PROD = "http://203.0.113.13:2000";
	public static final String AL_BASE_HOST_DEV = "http://203.0.113.13:3000";
	public static final String AL_BASE_HOST_QA = "";
	
	public static final String AL_BASE_HOST_NONE = "";
	/**
	 * Selects the environment: the PROD host, unless system property "synonix.host" (e.g.
	 * http://127.0.0.1:8080) names another server, which then serves the API and the media.
	 * AL_SERVICE_HOST is this host plus /koala/v1.
	 */
	public static final String AL_BASE_HOST = System.getProperty("synonix.host", AL_BASE_HOST_PROD);
	public static final String AL_MEDIA_HOST = System.getProperty("synonix.host", "http://203.0.113.13:81");
		
	public static final String AL_SERVICE_HOST = AL_BASE_HOST + "/koala/v1";
	
	
	public static String getMediaHost() {
		return AL_MEDIA_HOST;
	}
	
}
