/*
 * Stand-in for Google Play services' camera move, made by CameraUpdateFactory: where the camera
 * looks (null to stay where it is) and at what zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
