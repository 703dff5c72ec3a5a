package com.shop.api.listener;

import org.json.JSONObject;

import com.a.a.checkout.ProductDetail;

/**
 * onItemResult reports a ProductDetail with an error string, while onItemChanged follows the
 * RequestInfo pattern.
 */
public interface CartItemCallback {

	void onItemResult(final ProductDetail product, final boolean success, final String error);
	void onItemChanged(final boolean success, final RequestInfo request, final JSONObject response);
}
