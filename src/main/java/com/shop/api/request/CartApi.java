/*
 * Builds cart and store-location REST URLs from ApiSettings and hands each request to
 * RequestManager, which runs it as a background task and later delivers the parsed result to the
 * given ResponseCallback. Every URL starts from ApiSettings' base URL and ends with channel and
 * api_key, so those settings must be in place before any call here. Each method passes its own
 * fixed request code, then logs the URL and payload with the key masked; the log is written once
 * the request is dispatched, not when it completes.
 */
package com.shop.api.request;

import com.a.a.checkout.Basket;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

import java.net.URLEncoder;

public class CartApi {

	private static CartApi instance;
	/**
	 * Key under which RequestManager looks up the JSON parser; every call below passes it.
	 */
	private static final String PARSER_NAME = JsonResponseParser.class.getName();

	protected CartApi() {

	}

	public static CartApi getInstance() {
		if (instance == null) {
			instance = new CartApi();
		}
		return instance;
	}

	/**
	 * Masks the key for logging: the regex replaces everything from api_key= up to the next & or
	 * the end, so ...&api_key=K1&x=2 becomes ...&api_key=*&x=2.
	 */
	private static String redactApiKey(String url) {
		return url.replaceAll("api_key=[^&]*", "api_key=*");
	}

	@SuppressWarnings("unused")
	public void getCart(String basketId, ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		// The basket segment comes from Basket's stored id, so with id B1 and base d/v1/web/ the
		// URL becomes d/v1/web/carts/B1?channel=web&api_key=...; with no stored id it stays at
		// carts.
		if (Basket.getInstance().getBasketId() != null)
			url += "/" + Basket.getInstance().getBasketId();

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 6, false);

		ApiLogger.getInstance().log("CartAPI", "cartGet()", "GET",
				String.format("URL: %s", redactApiKey(url)));
	}

	public void addToCart(String payload, ResponseCallback callback) {
		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		// A null payload sends no content type; otherwise the body is declared as JSON.
		String contentType = payload != null ? "application/json" : null;

		if (Basket.getInstance().getBasketId() != null)
			url += "/" + Basket.getInstance().getBasketId();

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendPost(url, callback, PARSER_NAME, 8, payload,
				contentType, false);

		ApiLogger.getInstance().log("CartAPI", "cartAdd()", "POST",
				String.format("URL: %s PAYLOAD: %s", redactApiKey(url), payload));
	}

	@SuppressWarnings("unused")
	public void setCustomer(String payload, String basketId,
			ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		String contentType = payload != null ? "application/json" : null;

		// As in getCart and addToCart, the path segment comes from Basket's stored id.
		if (Basket.getInstance().getBasketId() != null)
			url += "/" + Basket.getInstance().getBasketId();

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 48, payload,
				contentType, false);

		ApiLogger.getInstance().log("CartAPI", "cartSetCustomer()", "PUT",
				String.format("URL: %s PAYLOAD: %s", redactApiKey(url), payload));
	}

	@SuppressWarnings("unused")
	public void updateProduct(String payload, String basketId,
			String productId, ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		String contentType = payload != null ? "application/json" : null;

		// Here the path comes from the arguments: basket B1 and product P2 give carts/B1/P2, and a
		// null argument just drops its segment.
		if (basketId != null)
			url += "/" + basketId;
		if (productId != null)
			url += "/" + productId;

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 11, payload,
				contentType, false);

		ApiLogger.getInstance().log("CartAPI", "cartUpdateProduct()", "PUT",
				String.format("URL: %s PAYLOAD: %s", redactApiKey(url), payload));
	}

	@SuppressWarnings("unused")
	public void updateDelivery(String payload, String basketId,
			ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		String contentType = payload != null ? "application/json" : null;

		// Only a non-null basket id adds the /delivery suffix; with null the PUT goes to plain
		// carts.
		if (basketId != null)
			url += "/" + basketId + "/delivery";

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 12, payload,
				contentType, false);

		ApiLogger.getInstance().log("CartAPI", "cartUpdateDelivery()", "PUT",
				String.format("URL: %s PAYLOAD: %s", redactApiKey(url), payload));
	}

	@SuppressWarnings("unused")
	public void updateStoreDelivery(String payload, String basketId,
			ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		String contentType = payload != null ? "application/json" : null;

		// Same URL as updateDelivery; only the request code passed to RequestManager differs.
		if (basketId != null)
			url += "/" + basketId + "/delivery";

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 13, payload,
				contentType, false);

		ApiLogger.getInstance().log("CartAPI", "cartUpdateStoreDelivery()",
				"PUT", String.format("URL: %s PAYLOAD: %s", redactApiKey(url), payload));
	}

	public void lookupStoreDeliveryPostcode(String postcode,
			ResponseCallback callback) {

		try {

			// Encoding keeps spaces and symbols in the postcode from breaking the query; if encode
			// throws, the trace is printed and the raw value is used.
			postcode = URLEncoder.encode(postcode, "UTF-8");

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		// This URL already opens its query with ?, so channel and api_key are joined with &
		// instead.
		String url = ApiSettings.getInstance().getBaseUrl()
				+ "storelocations?query=" + postcode;

		url += "&channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 14, false);

		ApiLogger.getInstance().log("CartAPI",
				"cartStoreDeliveryPostcodeLookup()", "GET",
				String.format("URL: %s", redactApiKey(url)));
	}

	public void applyDiscount(String discountCode, String basketId,
			ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "carts";

		if (basketId != null)
			url += "/" + basketId;

		// A null code leaves the URL at carts or carts/{id}, without the discountCodes segment.
		if (discountCode != null)
			url += "/discountCodes/" + discountCode;

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		// The discount code travels in the path, so the PUT body is an empty string sent as JSON.
		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 15, "",
				"application/json", false);

		ApiLogger.getInstance().log("CartAPI", "cartDiscount()", "PUT",
				String.format("URL: %s PAYLOAD: %s", redactApiKey(url), ""));
	}
}
