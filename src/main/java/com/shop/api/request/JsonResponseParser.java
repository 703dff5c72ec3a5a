package com.shop.api.request;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.JsonResponse;

/**
 * Always returns a JsonResponse. Transport, HTTP and parse failures are carried inside it as the
 * error instead of being thrown.
 */
public class JsonResponseParser implements ResponseParser {

	@Override
	public ApiResponse parseResponse(HttpResponse response, int httpMethod, Error responseError, String url, int requestCode) {

		// On this path the response is never read, so it may be null.
		if (responseError != null) { // just pass it on

			return new JsonResponse(url, responseError, null, requestCode, null);

		} else { // could be an http error, or an okay 200/201 response

			HttpEntity entity = response.getEntity();
			Object data = null;
			int statusCode = response.getStatusLine().getStatusCode();
			String strResponse = null;
			try {
				// A reply without a body (e.g. 204) leaves strResponse null, as does a body that
				// cannot be read; an I/O failure is carried as a NetworkError.
				if (entity != null)
					strResponse = EntityUtils.toString(entity);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				responseError = new NetworkError(e);
			}

			// Set the response error to a general http status error if appropriate
			if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED) {
				// Only 200 and 201 count as success. Any other code, including other 2xx codes,
				// gets an HttpStatusError.
				responseError = new HttpStatusError(statusCode);
				if (strResponse == null || strResponse.length() <= 0) {
					return new JsonResponse(url, responseError, null, requestCode, null);
				}
				try {
					Object jsonResponse = new JSONTokener(strResponse).nextValue();
					// If the body is not an object or has no "error" object, the cast or the
					// optString call throws and the catch below handles it.
					JSONObject jObjectError = ((JSONObject) jsonResponse).optJSONObject("error");
					// optString gives "" when "error" has no message.
					return new JsonResponse(url, responseError, null, requestCode, jObjectError.optString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// no error message could be read: the body is still parsed below and handed on with the status error
			}

			// Process the data
			if (strResponse != null && strResponse.length() > 0) { // only try to parse if we actually have a response
				// A parse failure here replaces any HttpStatusError set above.
				try {
					// Depending on the body, this may be a JSONObject, JSONArray, String, Number,
					// Boolean or JSONObject.NULL.
					data = new JSONTokener(strResponse).nextValue();
				} catch (Exception e) {
					responseError = new JsonParseError(e);
				}
			}

			return new JsonResponse(url, responseError, data, requestCode, null);
		}
	}
}
