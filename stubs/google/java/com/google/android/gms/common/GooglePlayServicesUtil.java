/*
 * Stand-in for Google Play services' availability check. Play services can't be had here; the
 * stand-in in com.google.android.gms.maps takes their place, so they always count as present.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, whatever the context; the library checks the device.
		return ConnectionResult.SUCCESS;
	}
}
