/*
 * Stand-in for Google Play services' marker options (its short names kept): position, a(u, v)
 * the anchor, a(title) and b(snippet), each returning the options.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	float anchorU;
	float anchorV;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions a(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
