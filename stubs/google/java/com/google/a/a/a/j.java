/*
 * Stand-in for the Google Analytics library's tracker (its short names kept): a(key, value) sets a
 * field for the hits that follow, a(hit) sends a hit, here to the Android log. The analytics
 * service is not rebuilt here.
 */
package com.google.a.a.a;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class j {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void a(String key, String value) {
		fields.put(key, value);
	}

	public void a(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		Log.i("Analytics", sent.toString());
	}
}
