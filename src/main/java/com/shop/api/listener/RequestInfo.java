/*
 * Pairs an integer code with a message; both are set in the constructor and exposed only through
 * getters.
 */
package com.shop.api.listener;

public class RequestInfo {

	private int code;
	private String message;

	public RequestInfo(final int code, final String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
