/*
 * Holds process-wide connection settings as mutable statics, so callers such as the offerwall
 * launcher can overwrite the ad-list URL and extension at run time.
 */
package com.alrolio.common;

public class ConfigData {
	public static final String FILE_SERVICE = "";
	
	public static final String HTTP = "http";
	public static final String HTTPS = "https";
		
	public static boolean LOG_MODE = false;
	public static boolean INAPP_DEBUG = true;
		
	// API Server URL
	public static String PROTOCOL = HTTP;
	public static String HOST = "offerwall.example/extension/money.asp";
	
	public static int PORT = 80;
	public static String ADLIST_URL = FILE_SERVICE;
	public static String EXTENSION = ".php";
		
	public static String AUTH_PROTOCOL = HTTPS; // 인증 프로토콜
	public static String AUTH_HOST = HOST;
	public static int AUTH_PORT = PORT;
	
	/**
	 * Copied from the statics when an instance is created, so later static changes do not reach
	 * existing instances.
	 */
	public String protocol = ConfigData.PROTOCOL;
	public String host = ConfigData.HOST;
	public int port = ConfigData.PORT;	
}
