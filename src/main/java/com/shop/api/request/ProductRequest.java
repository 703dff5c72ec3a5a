/*
 * Builds catalogue GET requests: navigation, product listings by category or search, single
 * products with variations and information blocks, barcode lookup and reviews. Each method
 * composes a URL from the ApiSettings base URL and appends channel and API key. It then sends the
 * URL through RequestManager with its own fixed integer code, naming JsonResponseParser as parser,
 * and logs it. Replies go to the caller's ResponseCallback.
 */
package com.shop.api.request;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.log.ApiLogger;

public class ProductRequest {

	private final static String PARSER_NAME = JsonResponseParser.class.getName();
	private static ProductRequest instance = null;

	protected ProductRequest() {
	}

	public static ProductRequest getInstance() {
		if(instance == null) {
			instance = new ProductRequest();
		}
		return instance;
	}

	public void requestNavigation(final ResponseCallback callback, final String id) {

		String url = null;
		// A null id selects the top-level nav endpoint; any other id fetches navigationpages/{id}.
		if (id != null) {
			url = ApiSettings.getInstance().getBaseUrl() + "navigationpages/" + id + "?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		}
		else {
			url = ApiSettings.getInstance().getBaseUrl() + "nav?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		}
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 2, false);
		ApiLogger.getInstance().log("ProductAPI", "navigationRequest()", "GET", String.format("URL: %s", url));
	}

	public void requestProducts(final String id, final String filters, final int from, final int max, final ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "products/";
		// With an id, paging comes first and filters are appended straight after max, so they need
		// their own leading &. For example, id 7, from 0, max 20 and filters "&size=M" give
		// products/category/7?from=0&max=20&size=M&channel=...
		if (id != null) {
			url += "category/" + id;
			url += "?from=" + from + "&max=" + max;
			if (filters != null) {
				url += filters;
			}
		}
		else {
			// Without an id, filters follow the ? directly. Null filters give
			// products/search?&from=0&max=20&channel=..., leaving an empty parameter before from.
			url += "search?" + (filters != null ? filters : "");
			url += "&from=" + from + "&max=" + max;
		}
		url += "&channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 3, false);
		ApiLogger.getInstance().log("ProductAPI", "productsRequest()", "GET", String.format("URL: %s", url));
	}

	public void requestProduct(final String id, final ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "products/" + id;
		// Asks the server to expand variations and informationBlocks within the one reply.
		url += "?expand=variations,informationBlocks";
		url += "&channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 5, false);
		ApiLogger.getInstance().log("ProductAPI", "productRequest()", "GET", String.format("URL: %s", url));
	}

	public void requestProductBarcode(final String barcode, final ResponseCallback callback) {

		// The barcode becomes a path segment exactly as passed: barcodes/{barcode}?channel=...
		String url = ApiSettings.getInstance().getBaseUrl() + "barcodes/" + barcode;
		url += "?channel=" + ApiSettings.getInstance().getChannel() + "&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 45, false);
		ApiLogger.getInstance().log("ProductAPI", "productBarcodeRequest()", "GET", String.format("URL: %s", url));
	}

	public void requestProductReviews(final String id, final ResponseCallback callback) {

		String url = ApiSettings.getInstance().getBaseUrl() + "products/" + id + "/reviews";
		url += "?channel="+ ApiSettings.getInstance().getChannel() +"&api_key=" + ApiSettings.getInstance().getApiKey();
		RequestManager.getInstance().sendGet(url, callback, PARSER_NAME, 42, false);
		ApiLogger.getInstance().log("ProductAPI", "productReviewsRequest()", "GET", String.format("URL: %s", url));
	}
}
