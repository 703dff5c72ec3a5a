/*
 * Builds GET URLs for the page list and for one page by id, each carrying the channel and API key
 * from ApiSettings. Each method logs its URL, then hands it to RequestManager, naming
 * JsonResponseParser as parser and the caller's callback as receiver. The singleton is created
 * lazily on first use.
 */
package com.shop.api.request;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

public class PagesRequest {

	private final static String PARSER_NAME = JsonResponseParser.class.getName();
	private static PagesRequest instance = null;

	protected PagesRequest() {
	}

	public static PagesRequest getInstance() {
		if(instance == null) {
			instance = new PagesRequest();
		}
		return instance;
	}

	public void requestPages(final ResponseCallback callback, final String type) {

		String url = ApiSettings.getInstance().getBaseUrl() + "pages?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		ApiLogger.getInstance().log("InfoAPI", "getPagesRequest()", "GET", String.format("URL: %s", url));
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 39, false);
	}

	public void requestPage(final ResponseCallback callback, final String id) {

		// For example, id 12 gives base + pages/12?channel=...&api_key=...; unlike the list call,
		// this one passes true as the final flag.
		String url = ApiSettings.getInstance().getBaseUrl() + "pages/" + id + "?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		ApiLogger.getInstance().log("InfoAPI", "getPageRequest()", "GET", String.format("URL: %s", url));
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 40, true);
	}

}
