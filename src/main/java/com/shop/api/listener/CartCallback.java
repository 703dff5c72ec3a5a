package com.shop.api.listener;

import org.json.JSONObject;

/**
 * Every cart operation has its own method but the same success, RequestInfo and response
 * arguments.
 */
public interface CartCallback {

	void onCartLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onCartUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onCartItemAdded(final boolean success, final RequestInfo request, final JSONObject response);
	void onCartItemRemoved(final boolean success, final RequestInfo request, final JSONObject response);
	void onDiscountApplied(final boolean success, final RequestInfo request, final JSONObject response);
	void onDeliveryUpdated(final boolean success, final RequestInfo request, final JSONObject response);
}
