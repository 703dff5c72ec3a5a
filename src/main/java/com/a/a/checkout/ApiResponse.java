/*
 * Carries one request's outcome. The constructor stores the same code in both type and
 * requestType, so getCode and getRequestId return the same value, and getMessage and
 * getErrorMessage return the same string.
 */
package com.a.a.checkout;

/**
 * The reply to one request: the request code it answers, the error (null on success) and the
 * server's error message.
 */
public class ApiResponse {

	public String host;
	public Error error;
	public int type;
	public int requestType;
	private String message;

	public ApiResponse(String host, Error error, int type, String message) {
		this.host = host;
		this.error = error;
		this.type = type;
		this.requestType = type;
		this.message = message;
	}

	public Error getError() {
		return error;
	}

	public int getCode() {
		return type;
	}

	public int getRequestId() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getErrorMessage() {
		return message;
	}
}
