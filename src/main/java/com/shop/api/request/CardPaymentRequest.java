/*
 * Posts card details for an order as a JSON body through the shared RequestManager. The call names
 * JsonResponseParser as parser and the caller's ResponseCallback as receiver, then logs the URL.
 * The singleton is created lazily on the first getInstance call.
 */
package com.shop.api.request;

import org.json.JSONObject;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

public class CardPaymentRequest {

	private final static String PARSER_NAME = JsonResponseParser.class.getName();
	private static CardPaymentRequest instance = null;

	protected CardPaymentRequest() {
	}

	public static CardPaymentRequest getInstance() {
		if(instance == null) {
			instance = new CardPaymentRequest();
		}
		return instance;
	}

	public void requestCardPayment(final String orderId, final JSONObject cardData, final ResponseCallback callback) {

		// URL shape: base + carts/{orderId}/cardPayments?channel=...&api_key=..., with orderId
		// inserted as given.
		String url = ApiSettings.getInstance().getBaseUrl() + "carts";
		url += "/" + orderId;
		url += "/cardPayments";
		url += "?channel="+ ApiSettings.getInstance().getChannel() +"&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendPost(url, callback, PARSER_NAME, 58, cardData.toString(), "application/json", false);
		// The logged URL shows the api_key value as *, leaving channel visible.
		ApiLogger.getInstance().log("PaymentAPI", "cardPaymentRequest()", "POST", String.format("URL: %s", url.replaceAll("api_key=[^&]*", "api_key=*")));
	}
}
