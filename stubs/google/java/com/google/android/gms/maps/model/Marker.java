/*
 * Stand-in for Google Play services' map marker (its short names kept): a() its id, b() its
 * title, c() its snippet.
 */
package com.google.android.gms.maps.model;

public class Marker {

	private final String id;
	private final String title;
	private final String snippet;

	/**
	 * Made by GoogleMap.addMarker from the options given there.
	 */
	public Marker(String id, MarkerOptions options) {
		this.id = id;
		title = options.title;
		snippet = options.snippet;
	}

	public String a() {
		return id;
	}

	public String b() {
		return title;
	}

	public String c() {
		return snippet;
	}
}
