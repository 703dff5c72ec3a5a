/*
 * Error wrapping an I/O failure while reading a reply; its constructor is package-private.
 */
package com.shop.api.request;

public class NetworkError extends Error {

	NetworkError(Exception reason) {
		super("Network Error", reason);
	}

}
