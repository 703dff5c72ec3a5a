package com.shop.api.listener;

import org.json.JSONObject;

import com.a.a.checkout.ProductDetail;

/**
 * onItemResult reports a ProductDetail with an error string, while onTrackingResult follows the
 * RequestInfo pattern.
 */
public interface CartItemCallback {

	void onItemResult(final ProductDetail product, final boolean success, final String error);
	void onTrackingResult(final boolean success, final RequestInfo request, final JSONObject response);
}
