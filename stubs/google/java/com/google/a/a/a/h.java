/*
 * Stand-in for the Google Analytics library's hit builder (its short names kept): b() starts an
 * app-view hit and a() builds its fields.
 */
package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class h {

	private final Map<String, String> fields = new HashMap<String, String>();

	public static h b() {
		h builder = new h();
		builder.fields.put("&t", "appview");
		return builder;
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(fields);
	}
}
