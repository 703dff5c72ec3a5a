/*
 * Stand-in for Google Play services' info window click listener (its short names kept):
 * a(marker) is called when the info window of that marker is tapped.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface h {

	void a(Marker marker);
}
