/*
 * Stand-in for Google Play services' marker options: position, anchor, title and snippet, each
 * returning the options.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	/**
	 * Both default to 0 here, the top left; the library's default anchor is (0.5, 1), the bottom
	 * centre.
	 */
	float anchorU;
	float anchorV;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
