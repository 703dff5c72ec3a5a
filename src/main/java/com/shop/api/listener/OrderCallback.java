/*
 * Declares nine order and payment reply callbacks: order creation, update, cancellation and
 * confirmation, client ID retrieval, and the start, completion, failure and result of a payment.
 * Each takes a success flag, a RequestInfo with code and message, and the JSON reply.
 */
package com.shop.api.listener;

import org.json.JSONObject;

public interface OrderCallback {

	void onOrderCreated(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderCancelled(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderConfirmed(final boolean success, final RequestInfo request, final JSONObject response);
	void onClientIdReceived(final boolean success, final RequestInfo request, final JSONObject response);
	void onPaymentStarted(final boolean success, final RequestInfo request, final JSONObject response);
	void onPaymentCompleted(final boolean success, final RequestInfo request, final JSONObject response);
	void onPaymentFailed(final boolean success, final RequestInfo request, final JSONObject response);
	void onPaymentResult(final boolean success, final RequestInfo request, final JSONObject response);
}
