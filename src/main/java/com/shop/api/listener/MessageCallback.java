/*
 * Callback delivering a message string, a success flag and an error string.
 */
package com.shop.api.listener;

public interface MessageCallback {

	void onMessage(final String message, final boolean success, final String error);
}
