package com.shop.api.request;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.JsonResponse;
import com.shop.api.listener.JsonCallback;
import com.shop.api.listener.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of request settings. It also receives responses and forwards them to the
 * JsonCallback as a flag plus the JSON object.
 */
public final class ApiSettings implements ResponseCallback {

	// Static instance
	private static ApiSettings instance;
	private JsonCallback callback;
	// Endpoints
	private String baseUrl;
	private String apiKey;
	private String channel;

	private String appId = "iphone_app_x2_prod";
	private String appKey = "iphone_app_x2_prod";
	private String product = "slideshow";
	private String section = "slideshow";
	private String imageSize = "256256";
	private String previewSize = "298298";
	private Boolean debug = false;
	private String accessToken = "";

	private ApiSettings() {
		// Do Nothing
	}

	/**
	 * Created lazily on first call; every later call returns the same object.
	 */
	public static ApiSettings getInstance() {
		if (instance == null)
			instance = new ApiSettings();

		return instance;
	}

	/**
	 * @return the apiKey
	 */
	public String getApiKey() {
		return apiKey;
	}

	/**
	 * @param apiKey
	 *            the apiKey to set
	 */
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the baseUrl
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Builds the baseUrl as domain/apiVersion/channel/.
	 */
	public void setBaseUrl(String domain, String apiVersion, String channel) {
		baseUrl = domain + "/" + apiVersion + "/" + channel + "/";
	}

	/**
	 * Overwrites all eight fields in one call, nulls included. baseUrl, apiKey and channel are set
	 * by their own setters.
	 */
	public void configure(String appId, String appKey, String product,
			String section, String imageSize, String previewSize,
			Boolean debug, String accessToken) {

		this.setAppId(appId);
		this.setAppKey(appKey);
		this.setProduct(product);
		this.setSection(section);
		this.setImageSize(imageSize);
		this.setPreviewSize(previewSize);
		this.setDebug(debug);
		this.setAccessToken(accessToken);
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the appKey
	 */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * @param appKey
	 *            the appKey to set
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * @return the section
	 */
	public String getSection() {
		return section;
	}

	/**
	 * @param section
	 *            the section to set
	 */
	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * @return the imageSize
	 */
	public String getImageSize() {
		return imageSize;
	}

	/**
	 * @param imageSize
	 *            the imageSize to set
	 */
	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * @return the previewSize
	 */
	public String getPreviewSize() {
		return previewSize;
	}

	/**
	 * @param previewSize
	 *            the previewSize to set
	 */
	public void setPreviewSize(String previewSize) {
		this.previewSize = previewSize;
	}

	/**
	 * @return the debug
	 */
	public Boolean getDebug() {
		return debug;
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(Boolean debug) {
		this.debug = debug;
	}

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param accessToken
	 *            the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @param callback
	 *            the callback that onResponse forwards each response to
	 */
	public void setCallback(JsonCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(ApiResponse response) {
		try {
			if (response.getError() != null) {
				callback.onResponse(false, null);
			} else {
				final JsonResponse jsonResponse = (JsonResponse) response;
				final JSONObject jsonObject = jsonResponse.getJsonObject();
				// Only this code produces a callback. Any other code without an error ends with no
				// callback at all.
				if (response.getCode() == 57) {
					callback.onResponse(true, jsonObject);
				}
			}
		} catch (JSONException jsonException) {
			callback.onResponse(false, null);
		}

	}

}
