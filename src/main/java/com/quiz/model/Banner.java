/*
 * Turns one banner JSON object into a read-only model, copying the ID, name, navigation target,
 * image and filters fields when present and mapping the navigationType string onto NavigationType.
 */
package com.quiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for storing banners
 *
 */
public class Banner {

	private String name;
	private JSONObject filters;
	private NavigationType navigationType;
	private String id;
	private String image;
	private String navigationTarget;
	
	/**
	 * Each key is checked with isNull first, which is true for both an absent key and a JSON null,
	 * so either case leaves that field null.
	 */
	public Banner(JSONObject banner) {
		try {
			if (!banner.isNull("ID"))
				id = banner.getString("ID");
			if (!banner.isNull("name"))
				name = banner.getString("name");
			if (!banner.isNull("navigationTarget"))
				navigationTarget = banner.getString("navigationTarget");
			
			if (!banner.isNull("navigationType")) {
				String navigationTypeAsString = banner.getString("navigationType");

				// Matching is exact and case-sensitive; INSPIRATION_COLLECTION becomes
				// INSPIRATION, and any string outside the seven listed leaves navigationType null.
				if (navigationTypeAsString.equals("CATEGORY"))
					navigationType = NavigationType.CATEGORY;
				else if (navigationTypeAsString.equals("INSPIRATION_COLLECTION"))
					navigationType = NavigationType.INSPIRATION;
				else if (navigationTypeAsString.equals("NAV"))
					navigationType = NavigationType.NAV;
				else if (navigationTypeAsString.equals("PRODUCT"))
					navigationType = NavigationType.PRODUCT;
				else if (navigationTypeAsString.equals("SEARCH"))
					navigationType = NavigationType.SEARCH;
				else if (navigationTypeAsString.equals("FREDHOPPER_URL"))
					navigationType = NavigationType.FRED_HOPPER;
				else if (navigationTypeAsString.equals("CUSTOM"))
					navigationType = NavigationType.CUSTOM;
			}
			
			if (!banner.isNull("image"))
				image = banner.getString("image");
			if (!banner.isNull("filters"))
				filters = banner.getJSONObject("filters");
		} catch (JSONException e) {
			// A value of the wrong type stops parsing at that key, so the fields read after it
			// stay null, yet the constructor still returns a usable object.
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}
	
	public NavigationType getNavigationType() {
		return navigationType;
	}

	public String getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}

	public String getNavigationTarget() {
		return navigationTarget;
	}

	public JSONObject getFilters() {
		return filters;
	}
	
}
