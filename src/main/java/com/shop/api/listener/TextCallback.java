/*
 * Callback carrying a success flag and the reply as raw text.
 */
package com.shop.api.listener;

public interface TextCallback {

	void onText(final boolean success, final String response);
}
