/*
 * Stand-in for the Google Analytics library's tracker: set(key, value) sets a field for the hits
 * that follow, send(hit) sends a hit, here to the Android log. The analytics service is not
 * rebuilt here.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		// Only logged here; the library's Tracker dispatches hits to Google Analytics.
		Log.i("Analytics", sent.toString());
	}
}
