/*
 * Builds one pattern from decimals, such as "%.3f", and formats both values with it, joined by a
 * comma with no space.
 */
package com.quiz.util;

import java.util.Locale;

/**
 * Writes a position as the store search takes it, "lat,lng". For example 51.50735, -0.12776
 * with 3 decimals gives "51.507,-0.128". The decimal point is always '.', whatever the locale.
 */
public class CoordinateFormatter {

	public static String format(double lat, double lng, int decimals) {
		String numberFormat = "%." + decimals + "f";
		// Each value is rounded on its own to the same number of decimals.
		return String.format(Locale.US, numberFormat + "," + numberFormat, lat, lng);
	}
}
