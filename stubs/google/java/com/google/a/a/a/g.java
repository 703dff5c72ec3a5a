/*
 * Stand-in for the Google Analytics library's log level (its short name kept): the analytics
 * service is not rebuilt here.
 */
package com.google.a.a.a;

public enum g {
	INFO
}
