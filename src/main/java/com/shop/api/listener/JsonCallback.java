/*
 * Callback receiving a success flag and the reply as a JSONObject.
 */
package com.shop.api.listener;

import org.json.JSONObject;

public interface JsonCallback {

	void onResponse(boolean success, JSONObject response);
}
