/*
 * Singleton that requests content pages through PagesRequest and caches each page's content by id.
 * loadPages asks for the list, which onResponse stores in pages; getPage returns cached content
 * or, on a miss, requests that page and returns null. onResponse stores a single page's content
 * when both its ID and content are present, then tells the stored StatusCallback, whose caller can
 * call getPage again for the cached text.
 */
package com.a.a.checkout;

import java.util.HashMap;
import java.util.Map;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.listener.StatusCallback;
import com.shop.api.request.PagesRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 	Request content pages from the server and cache their content by id
 */

public class ContentPages implements ResponseCallback {
	private static ContentPages instance = null;
	private StatusCallback callback;
	
	private JSONArray pages;
	/**
	 * Filled only by single-page responses and never emptied, so each id is fetched once per run;
	 * created on the first getPage call.
	 */
	private Map<String, String> contents;
	
	protected ContentPages() {};
	
	public static ContentPages getInstance() {
		if(instance == null) {
			instance = new ContentPages();
		}
		return instance;
	}
	
	public void loadPages(StatusCallback callback, String contentType) {
		this.callback = callback;
		
		PagesRequest.getInstance().requestPages(ContentPages.this, contentType);
	}
	
	// Returns cached content, or null after requesting the page from the server.
	public String getPage(StatusCallback callback, String id) {
		this.callback = callback;
		String content = null;
		
		if(contents == null) {
			contents = new HashMap<String, String>();
		}
		if(contents != null) {
			if(contents.containsKey(id)) {
				content = contents.get(id);
			} else {
				PagesRequest.getInstance().requestPage(ContentPages.this, id);
			}
		} else {
			PagesRequest.getInstance().requestPage(ContentPages.this, id);
		}
		
		return content;
	}
	
	public JSONArray getPages() {
		return pages;
	}

	@Override
	public void onResponse(ApiResponse response) {
		if(response.error == null) {
			JsonResponse res = (JsonResponse)response;
			JSONObject json;
			
			try {
				json = res.getJsonObject();
				
				if(response.type == 39) {
					pages = json.getJSONArray("pages");
					
					callback.onStatus(true, null);
				} else if(response.type == 40) {
					String id = null;
					// isNull is true for a missing key or a JSON null, and either leaves the field
					// null so the page is reported as failed.
					if(!json.isNull("ID")) {
						id = json.getString("ID");
					}
					String content = null;
					if(!json.isNull("content")) {
						content = json.getString("content");
					}
					
					if((id != null) && (content != null)) {
						contents.put(id, content);
						
						if(callback != null) {
							callback.onStatus(true, null);
						}
					} else {
						if(callback != null) {
							callback.onStatus(false, "");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			callback.onStatus(false, response.error.getMessage());
		}
		
	}
}
