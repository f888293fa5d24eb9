/*
 * Maps web-request error codes, kept as strings, to messages. The messages sit in the nested
 * ErrorMsg class.
 */
package com.synonix.client.droid.synonix.sharedzone.webservice;

public class ErrorConstant{
	
	public final static String ERROR_WEBREQ_UNKNOW = "10011001";
	public final static String ERROR_WEBREQ_RESPONSE_NULL = "10011002";
	public final static String ERROR_WEBREQ_TASK_CANCELLED = "100011003";
	
	
	
	/**
	 * Each message uses the same field name as its outer code, so a code and its text are paired
	 * by name.
	 */
	public static class ErrorMsg{
		public final static String ERROR_WEBREQ_UNKNOW = "webreq unknow error";
		public final static String ERROR_WEBREQ_RESPONSE_NULL = "response is null";
		public final static String ERROR_WEBREQ_TASK_CANCELLED = "task cancelled";
		
	}}
