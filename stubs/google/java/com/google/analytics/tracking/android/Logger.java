/*
 * Stand-in for the Google Analytics library's logger, only for its log level: the analytics
 * service is not rebuilt here.
 */
package com.google.analytics.tracking.android;

public interface Logger {

	/**
	 * Only INFO here; the library's LogLevel also has VERBOSE, WARNING and ERROR.
	 */
	enum LogLevel {
		INFO
	}
}
