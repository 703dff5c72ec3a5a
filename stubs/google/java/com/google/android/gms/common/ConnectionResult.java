/*
 * Stand-in for Google Play services' connection result: only the success code, which the
 * availability check below always gives.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
