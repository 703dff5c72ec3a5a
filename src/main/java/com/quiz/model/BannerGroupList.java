/*
 * Builds a BannerGroup for each object in a JSON array, in array order.
 */
package com.quiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a list of groups.
 *
 */
public class BannerGroupList {
	private List<BannerGroup> groups;

	public BannerGroupList(JSONArray groups) {
		this.groups = new ArrayList<BannerGroup>();
		
		try {
			for (int i=0; i<groups.length(); i++) {
				JSONObject group = groups.getJSONObject(i);
				this.groups.add(new BannerGroup(group));
			}
		} catch (JSONException e) {
			// A non-object entry stops the loop, so only the groups before it are kept.
			e.printStackTrace();
		}
	}

	public List<BannerGroup> getGroups() {
		return groups;
	}
}
