/*
 * Callback reporting a success flag together with a status string.
 */
package com.shop.api.listener;

public interface StatusCallback {

	void onStatus(final boolean success, final String status);
}
