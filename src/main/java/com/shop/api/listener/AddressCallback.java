package com.shop.api.listener;

import org.json.JSONObject;

/**
 * One method per address operation, all with the same arguments. Implementers must provide all
 * ten, even for operations they never trigger.
 */
public interface AddressCallback {

	void onAddressCreated(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressDeleted(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressListLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onPrimaryAddressSet(final boolean success, final RequestInfo request, final JSONObject response);
	void onPrimaryBillingAddressSet(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressValidated(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressSelected(final boolean success, final RequestInfo request, final JSONObject response);
	void onAddressSearched(final boolean success, final RequestInfo request, final JSONObject response);
}
