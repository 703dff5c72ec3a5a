/*
 * Runs one HTTP request as an Android AsyncTask: doInBackground builds and executes the request
 * with the Apache HttpClient, and the configured ResponseParser turns the HttpResponse, or a
 * NetworkError when anything throws, into an ApiResponse. onPostExecute then tells RequestManager
 * to drop the task from its pending list and forwards the response to the listener on the UI
 * thread. setPayload and setContentType must be called before execute, because the background work
 * reads the payload.
 */
package com.shop.api.request;

import android.os.AsyncTask;
import android.util.Log;

import com.a.a.checkout.ApiResponse;
import com.shop.api.listener.ResponseCallback;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * Fetches a resource over HTTP in the background and passes the response to
 * the given parser.
 */
public class ResourceTask extends AsyncTask<String, Integer, Object> {

	final String tag = "HTTPResourceTask";
	private ResponseParser handler;
	private int httpMethod;
	private int requestCode;
	private ResponseCallback listener;
	private long timeout;

	// Cacheable
	private boolean cacheable = false;
	private String contentType;
	private String payload;
	private String channel;

	public ResourceTask(int requestCode, int httpMethod,
			ResponseParser handler, ResponseCallback listener,
			boolean cacheable, long timeout, String channel) {
		this.requestCode = requestCode;
		this.httpMethod = httpMethod;
		this.handler = handler;
		this.listener = listener;
		this.cacheable = cacheable;
		this.timeout = timeout;
		this.channel = channel;

	}

	public ResourceTask(int requestCode, int httpMethod,
			ResponseParser handler, ResponseCallback listener,
			boolean cacheable, String channel) {
		// Delegates with a fixed timeout of 900000; RequestManager creates tasks through this
		// constructor.
		this(requestCode, httpMethod, handler, listener, cacheable,
				900000L, channel);
	}

	@Override
	protected ApiResponse doInBackground(String... args) {
		return performRequest(args);
	}

	protected ApiResponse performRequest(String... args) {

		ApiResponse response = null;

		// These checks run only when Java assertions are enabled.
		assert getHandler() != null;
		assert args.length > 0;
		assert listener != null;
		HttpClient httpclient = new DefaultHttpClient();
		// The request built by the next switch is used only by the default branch further down,
		// for GET and DELETE; PUT and POST build their own requests with a body.
		HttpUriRequest request;

		// Create the request for the given method.

		switch (httpMethod) {
		case 0: // GET
			request = new HttpGet(args[0]);
			break;
		case 1: // PUT
			request = new HttpPut(args[0]);
			break;
		case 2: // DELETE
			request = new HttpDelete(args[0]);
			break;
		case 3: // POST
			request = new HttpPost(args[0]);
			break;
		default:
			// Unrecognized Request Method, this must never happen.
			assert false;
			request = null;
		}

		// Handle Multi Part Form submission here, the payload is the file path

		if (requestCode == 63) {
			// Request code 63 always sends a multipart POST, whatever httpMethod says, uploading
			// the file at the payload path as the part named file.
			try {
				HttpPost httpost = new HttpPost(args[0]);

				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				File file = new File(payload);
				entity.addPart("file",
						new FileBody(file));

				httpost.setEntity(entity);
				final HttpResponse httpResponse = httpclient.execute(httpost);
				response = handler.parseResponse(httpResponse, httpMethod, null,
						args[0], requestCode);

			} catch (Exception ex) {
				ex.printStackTrace();
				// Failures still go through the parser, with a null HttpResponse and a
				// NetworkError, so the listener gets a response instead of the exception.
				response = handler.parseResponse(null, httpMethod, new NetworkError(ex),
						args[0], requestCode);
			}

		}

		else {

			try {

				switch (httpMethod) {

				case 1: {

					HttpPut httpPut = new HttpPut(args[0]);

					// PUT sends JSON for both Content-Type and Accept, plus the channel header
					// taken from ApiSettings when the task was created.
					httpPut.addHeader("Content-Type", "application/json");
					httpPut.addHeader("Accept", "application/json");
					httpPut.addHeader("MESH-Commerce-Channel", channel);

					StringEntity se = new StringEntity(payload);

					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));

					// sets payload json
					httpPut.setEntity(se);

					HttpResponse httpResponse = httpclient.execute(httpPut);

					response = handler.parseResponse(httpResponse, httpMethod,
							null, args[0], requestCode);
					break;

				}

				case 3: {

					HttpPost httppost = new HttpPost(args[0]);

					// The POST body is declared as JSON on the entity; unlike PUT, no Accept
					// header is added.
					StringEntity se = new StringEntity(payload);

					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));

					httppost.addHeader("MESH-Commerce-Channel", channel);

					// sets payload json
					httppost.setEntity(se);

					HttpResponse httpResponse = httpclient.execute(httppost);

					response = handler.parseResponse(httpResponse, httpMethod,
							null, args[0], requestCode);
					break;

				}

				default: {

					// Reached for GET and DELETE, which send no body, only the channel header.
					request.addHeader("MESH-Commerce-Channel", channel);

					HttpResponse httpResponse = httpclient.execute(request);

					response = handler.parseResponse(httpResponse, httpMethod,
							null, args[0], requestCode);
					break;
				}

				}

			} catch (Exception e) {
				// Every exception, including a failure to build the body, becomes a NetworkError
				// passed to the parser.
				Log.d(tag, "Exception=" + e.toString());
				NetworkError error = new NetworkError(e);
				response = handler.parseResponse(null, httpMethod, error,
						args[0], requestCode);
			}

		}

		return response;

	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground; the cast holds because performRequest
		// returns an ApiResponse.
		onResult((ApiResponse) result);
	}

	protected void onResult(ApiResponse response) {
		// Removing the task first means the pending map no longer holds it while the listener
		// runs, even if the listener throws.
		RequestManager.getInstance().removeTask(this, response);
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	public ResponseParser getHandler() {
		return handler;
	}

	public ResponseCallback getListener() {
		return listener;
	}

	public void setPayload(String payload) {
		this.payload = payload;

	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
