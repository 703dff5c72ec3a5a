package com.shop.api.request;

import org.apache.http.HttpResponse;

import com.a.a.checkout.ApiResponse;

/**
 * In JsonResponseParser a non-null error skips all parsing, and response is then never read.
 */
public interface ResponseParser { // Interface for parsing the http responses

	/**
	 * Parse a response
	 * @param response The http response
	 * @param httpMethod The request's HTTP method, as numbered by ResourceTask
	 * @param error Any error message
	 * @param source The source url associated with the request
	 * @param type The type of request, used to identify the request
	 * @return An ApiResponse representing the response.
	 */
	ApiResponse parseResponse(HttpResponse response, int httpMethod, Error error, String source, int type);
}
