package com.shop.api.listener;

import org.json.JSONObject;

/**
 * Nine order operations share one argument shape, so one handler can serve several of them.
 */
public interface OrderCallback {

	void onOrderCreated(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderUpdated(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderCancelled(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderPaid(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderListLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderItemsLoaded(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderRefunded(final boolean success, final RequestInfo request, final JSONObject response);
	void onOrderStatusChanged(final boolean success, final RequestInfo request, final JSONObject response);
}
