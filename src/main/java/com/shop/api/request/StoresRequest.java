/*
 * Requests store locations, either the full list or one store by id, with each URL carrying
 * channel and API key from ApiSettings. Both methods log the URL before handing it to
 * RequestManager, naming JsonResponseParser as parser. The singleton is created lazily.
 */
package com.shop.api.request;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

public class StoresRequest {

	private final static String PARSER_NAME = JsonResponseParser.class.getName();
	private static StoresRequest instance = null;

	protected StoresRequest() {
	}

	public static StoresRequest getInstance() {
		if(instance == null) {
			instance = new StoresRequest();
		}
		return instance;
	}

	public void requestStores(final ResponseCallback callback) {

		// The list query fixes titlecase=country and from=0 and sets no max.
		String url = ApiSettings.getInstance().getBaseUrl() + "storelocations?titlecase=country&from=0";
		url += "&channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		ApiLogger.getInstance().log("StoresAPI", "getStoresRequest()", "GET", String.format("URL: %s", url));
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 47, false);

	}

	public void requestStore(final ResponseCallback callback, final String id) {

		// For example, id 3 gives base + storelocations/3?channel=...&api_key=...
		String url = ApiSettings.getInstance().getBaseUrl() + "storelocations/" + id + "?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		ApiLogger.getInstance().log("StoresAPI", "getStoreRequest()", "GET", String.format("URL: %s", url));
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 46, false);
	}

}
