package com.quiz.model;

/**
 * Enum noting the navigation types on a Banner component
 *
 */
public enum NavigationType {
	/**
	 * Set by Banner from matching strings; an unmatched string leaves null.
	 */
	CATEGORY, INSPIRATION, NAV, SEARCH, FRED_HOPPER, PRODUCT, CUSTOM
}
