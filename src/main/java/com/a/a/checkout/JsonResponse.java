/*
 * Wraps a parsed response body whose shape is unknown until read; each getter checks the body's
 * runtime type and throws JSONException on a mismatch, so callers' catch blocks handle an
 * unexpected shape.
 */
package com.a.a.checkout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse extends ApiResponse {
	Object body;
	
	public JsonResponse(String host, Error error, Object body, int type, String message) {
		super(host, error, type, message);
		this.body = body;
	}
	
	public JSONObject getJsonObject() throws JSONException {
		if(!(body instanceof JSONObject)) {
			throw new JSONException("JSONObject expected");
		}
		return (JSONObject)body;
	}
	
	public JSONArray getJsonArray() throws JSONException {
		if(!(body instanceof JSONArray)) {
			throw new JSONException("JSONArray expected");
		}
		return (JSONArray)body;
	}
}
