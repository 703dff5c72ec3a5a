/*
 * Error type wrapping the exception raised when a reply body fails JSON parsing.
 */
package com.shop.api.request;

public class JsonParseError extends Error {

	public JsonParseError(Exception reason) {
		super("JSON Parse Error", reason);
	}
}
