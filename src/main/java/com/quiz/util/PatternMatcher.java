package com.quiz.util;

import android.content.Context;

import java.util.regex.Pattern;

public class PatternMatcher {
	/**
	 * Null or empty values never match; the resolved name, upper-cased, must be a RegexType
	 * constant or valueOf throws.
	 */
	public static boolean matches(Context c, String pattern, String val) {
		if (val != null && val.length() > 0) {
			pattern = CartUtils.resolve(c, pattern);
			return Pattern.compile(RegexType.valueOf(RegexType.class, CartUtils.resolve(c, pattern).toUpperCase()).getPattern()).matcher(val).find();
		}
		else return false;
	}
}
