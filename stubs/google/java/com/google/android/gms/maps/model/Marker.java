/*
 * Stand-in for Google Play services' map marker: its id, title and snippet.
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
		// The options' position and anchor are not kept; the library's marker keeps its position
		// for getPosition.
		this.id = id;
		title = options.title;
		snippet = options.snippet;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
