/*
 * Unchecked Error carrying an HTTP status code, with the fixed message "HTTP Error" and no cause.
 */
package com.shop.api.request;

public class HttpStatusError extends Error {
	
	private int statusCode;
	
	public HttpStatusError(int statusCode) {
		super("HTTP Error", null);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
