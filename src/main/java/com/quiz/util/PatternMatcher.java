/*
 * Checks whether a value contains a match for the pattern of the RegexType named by
 * CartUtils.resolve's result in upper case.
 */
package com.quiz.util;

import android.content.Context;

import java.util.regex.Pattern;

public class PatternMatcher {
	public static boolean matches(Context context, String country, String value) {
		// Null or empty values return false without resolving.
		if (value != null && value.length() > 0) {
			country = CartUtils.resolve(context, country);
			return Pattern.compile(RegexType.valueOf(RegexType.class, CartUtils.resolve(context, country).toUpperCase()).getPattern()).matcher(value).find();
		}
		else return false;
	}
}
