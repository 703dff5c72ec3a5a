/*
 * Stand-in for Google Play services' camera moves: newLatLngZoom centres the camera at a zoom,
 * zoomTo only zooms.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	/**
	 * Works without setting up the maps library first, unlike the library's factory, which throws
	 * until it is initialised.
	 */
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
