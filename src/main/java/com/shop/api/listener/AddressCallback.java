/*
 * Declares nine reply callbacks for basket operations: loading, adding products, quantities,
 * customer, billing address, delivery method, store delivery, store lookup and promo codes. Each
 * receives a success flag, a RequestInfo holding a code and message, and the reply as a
 * JSONObject.
 */
package com.shop.api.listener;

import org.json.JSONObject;

/**
 * Basket's listener: one method per basket request, each called for its reply, success or
 * failure.
 */
public interface AddressCallback {

	void onBasketLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onProductAdded(final boolean success, final RequestInfo request, final JSONObject response);
	void onQuantityUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onCustomerSet(final boolean success, final RequestInfo request, final JSONObject response);
	void onBillingAddressSet(final boolean success, final RequestInfo request, final JSONObject response);
	void onDeliveryMethodUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onStoreDeliverySet(final boolean success, final RequestInfo request, final JSONObject response);
	void onStoresLookedUp(final boolean success, final RequestInfo request, final JSONObject response);
	void onPromoCodeApplied(final boolean success, final RequestInfo request, final JSONObject response);
}
