package com.shop.api.listener;

import com.a.a.checkout.ApiResponse;

/**
 * Used by every request class here. The ApiResponse it receives holds both the data and any error.
 */
public interface ResponseCallback {

	/**
	 * The callback called for json requests
	 * @param response all the response data
	 */
	void onResponse(final ApiResponse response);
}
