package com.shop.api.listener;

import org.json.JSONObject;

/**
 * Customer's listener: one method per customer request, each called for its reply, success or
 * failure.
 */
public interface CartCallback {

	void onPostcodeLookedUp(final boolean success, final RequestInfo request, final JSONObject response);
	void onCustomerCreated(final boolean success, final RequestInfo request, final JSONObject response);
	void onCustomerSaved(final boolean success, final RequestInfo request, final JSONObject response);
	void onCustomerLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onCredentialsLogin(final boolean success, final RequestInfo request, final JSONObject response);
	void onPasswordReset(final boolean success, final RequestInfo request, final JSONObject response);
}
