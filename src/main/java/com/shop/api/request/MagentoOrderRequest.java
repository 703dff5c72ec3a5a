/*
 * Passes the basket id, payment parameters and callback unchanged to the shared
 * CardPaymentRequest; its own single instance holds no state and is made on first use.
 */
package com.shop.api.request;

import org.json.JSONObject;

import com.shop.api.listener.ResponseCallback;

/**
 * Sends an order's payment for a basket; the card payment request carries it.
 */
public class MagentoOrderRequest {

	private static MagentoOrderRequest instance;

	public static MagentoOrderRequest getInstance() {
		if (instance == null) {
			instance = new MagentoOrderRequest();
		}
		return instance;
	}

	public void sendRequest(String basketId, JSONObject parameters, ResponseCallback callback) {
		CardPaymentRequest.getInstance().requestCardPayment(basketId, parameters, callback);
	}
}
