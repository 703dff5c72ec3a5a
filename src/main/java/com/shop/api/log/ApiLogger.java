/*
 * Logs each request at debug level, with the api name as the tag and the method, HTTP method and
 * message joined by spaces; the single instance is made on first use.
 */
package com.shop.api.log;

import android.util.Log;

/**
 * Writes one line per API request to the Android log.
 */
public class ApiLogger {

	private static ApiLogger instance;

	public static ApiLogger getInstance() {
		if (instance == null) {
			instance = new ApiLogger();
		}
		return instance;
	}

	public void log(String api, String method, String httpMethod, String message) {
		Log.d(api, method + " " + httpMethod + " " + message);
	}
}
