/*
 * Sends customer account requests (lookup by id, login, registration, update, password reset and
 * address lookup) by composing URLs from ApiSettings and dispatching them through RequestManager,
 * each with a fixed request code. Results reach the supplied ResponseCallback asynchronously
 * through RequestManager's tasks. Every method then logs only the URL, with the api_key value
 * masked.
 */
package com.shop.api.request;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

import java.net.URLEncoder;

public class CustomerApi {

	private static CustomerApi instance;
	private static final String PARSER_NAME = JsonResponseParser.class.getName();

	protected CustomerApi() {

	}

	public static CustomerApi getInstance() {
		if (instance == null) {
			instance = new CustomerApi();
		}
		return instance;
	}

	/**
	 * Replaces the api_key value up to the next & with *, so the logged URL does not show the key.
	 */
	private static String redactApiKey(String url) {
		return url.replaceAll("api_key=[^&]*", "api_key=*");
	}

	public void loginWithCustomerId(ResponseCallback callback, String customerId) {

		// The id is appended as given, without URL encoding.
		String url = ApiSettings.getInstance().getBaseUrl() + "customers/"
				+ customerId;

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 24, false);

		ApiLogger.getInstance().log("CustomerAPI", "customerLoginWithCustID()",
				"GET", String.format("URL: %s", redactApiKey(url)));
	}

	public void loginWithCredentials(ResponseCallback callback, String payload) {

		String url = ApiSettings.getInstance().getBaseUrl() + "customers/login";

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		// With a null payload no content type is sent; otherwise the credentials go in the JSON
		// body, not the URL.
		String contentType = payload != null ? "application/json" : null;

		RequestManager.getInstance().sendPost(url, callback, PARSER_NAME, 26, payload,
				contentType, false);

		// Login, add, update and password reset log only the URL, so their payloads are not written
		// to the log.
		ApiLogger
				.getInstance()
				.log("CustomerAPI",
						"customerLoginWithUsernameAndPassword()",
						"POST",
						String.format("URL: %s", redactApiKey(url)));
	}

	public void addCustomer(ResponseCallback callback, String payload) {

		String url = ApiSettings.getInstance().getBaseUrl() + "customers";

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		String contentType = payload != null ? "application/json" : null;
		RequestManager.getInstance().sendPost(url, callback, PARSER_NAME, 18, payload,
				contentType, false);

		ApiLogger.getInstance().log("CustomerAPI", "customerAdd()", "POST",
				String.format("URL: %s", redactApiKey(url)));
	}

	public void updateCustomer(ResponseCallback callback, String payload,
			String customerId) {

		String url = ApiSettings.getInstance().getBaseUrl() + "customers";

		// A null customer id targets the customers collection itself rather than customers/{id}.
		if (customerId != null)
			url += "/" + customerId;

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		String contentType = payload != null ? "application/json" : null;

		RequestManager.getInstance().sendPut(url, callback, PARSER_NAME, 21, payload,
				contentType, false);

		ApiLogger.getInstance().log("CustomerAPI", "customerUpdate()", "PUT",
				String.format("URL: %s", redactApiKey(url)));
	}

	public void lookupPostcode(ResponseCallback callback, String postcode,
			String buildingNumber) {

		// Both values are URL-encoded; if encoding throws, the trace is printed and the raw
		// strings go into the URL.
		try {
			postcode = URLEncoder.encode(postcode, "UTF-8");
			buildingNumber = URLEncoder.encode(buildingNumber, "UTF-8");

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		String url = ApiSettings.getInstance().getBaseUrl()
				+ "addresses/lookup?";
		url += "postcode=" + postcode;

		// An empty building number leaves out the building parameter, so postcode AB1 with
		// building 12 gives lookup?postcode=AB1&building=12, while an empty building gives
		// lookup?postcode=AB1.
		if (buildingNumber.length() > 0)
			url += "&building=" + buildingNumber;

		// The query was opened with ? after lookup, so channel and api_key follow with &.
		url += "&channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 23, false);

		ApiLogger.getInstance().log("CustomerAPI", "postcodeLookup()", "GET",
				String.format("URL: %s", redactApiKey(url)));
	}

	public void resetPassword(ResponseCallback callback, String payload) {

		String url = ApiSettings.getInstance().getBaseUrl()
				+ "customers/passwordreset";

		url += "?channel=" + ApiSettings.getInstance().getChannel()
				+ "&api_key=" + ApiSettings.getInstance().getApiKey();

		String contentType = payload != null ? "application/json" : null;
		RequestManager.getInstance().sendPost(url, callback, PARSER_NAME, 27, payload,
				contentType, false);

		ApiLogger.getInstance().log("CustomerAPI", "customerResetPassword()",
				"POST", String.format("URL: %s", redactApiKey(url)));
	}
}
