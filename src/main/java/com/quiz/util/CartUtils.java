/*
 * Static helpers for the checkout screens. They read the country arrays from resources, the screen
 * size class from the configuration, and a flag from Config.
 */
package com.quiz.util;

import android.content.Context;
import android.content.res.Configuration;

import com.quiz.constants.Config;
import com.quiz.util.image.ImageUtils;
import com.quizclothing.R;

/**
 * Helpers for the checkout screens: the countries offered, the screen size and the global flag.
 */
public class CartUtils {

	public static int dpToPx(int dp) {
		// Delegates to ImageUtils, so both classes use one conversion.
		return ImageUtils.dpToPx(dp);
	}

	/**
	 * Names in the same order as getCountryCodes, so an index picks the same country in both.
	 */
	public static String[] getCountryNames(Context context) {
		return context.getResources().getStringArray(R.array.country_names);
	}

	public static String[] getCountryCodes(Context context) {
		return context.getResources().getStringArray(R.array.country_codes);
	}

	/**
	 * True on large and extra large screens, where the address screens show as dialogs.
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout; LARGE is 3 and XLARGE is 4, so the
		// test covers both.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Both read the global flag of Config.
	 */
	public static boolean isBasketEnabled(Context context) {
		return Config.enabled;
	}

	public static boolean isContinueEnabled(Context context) {
		return Config.enabled;
	}

	/**
	 * Gives the code of a country named in getCountryNames, for example "United Kingdom" gives
	 * "GB". Anything else, a code included, is given back as it is.
	 */
	public static String resolve(Context context, String country) {
		String[] names = getCountryNames(context);
		// A linear scan using exact, case-sensitive equals; "united kingdom" is not matched and
		// comes back unchanged.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(country)) {
				// The codes array is loaded only on a match, and it must be at least as long as
				// the names array.
				return getCountryCodes(context)[i];
			}
		}
		// A null country matches no name, so null is returned.
		return country;
	}
}
