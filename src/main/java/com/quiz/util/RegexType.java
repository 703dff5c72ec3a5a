/*
 * Each constant holds one anchored postcode regular expression, read through getPattern, so the
 * whole string must match and not just a part of it.
 */
package com.quiz.util;

/**
 * Postcode pattern per country code of CartUtils.getCountryCodes. Letters match in either case.
 */
public enum RegexType {

	/**
	 * Trace of "M20 2AB": [A-Z]{1,2} takes M, [0-9] takes 2, the optional [A-Z0-9] takes 0, then
	 * the optional space, then 2, then AB.
	 */
	GB("(?i)^[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2}$"),
	IE("(?i)^([AC-FHKNPRTV-Y][0-9]{2}|D6W) ?[0-9AC-FHKNPRTV-Y]{4}$"),
	FR("^[0-9]{5}$"),
	DE("^[0-9]{5}$"),
	US("^[0-9]{5}(-[0-9]{4})?$");

	private final String pattern;

	RegexType(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
}
