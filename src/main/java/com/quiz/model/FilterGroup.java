package com.quiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter group model class with key and display name and filter values
 *
 */
public class FilterGroup {

	private String displayName;
	private String key;
	private boolean exclusive;
	private List<FilterValue> values;
	private JSONObject json;	
	
	/**
	 * The source JSON is kept so clone can build an independent copy. Missing keys keep the
	 * defaults: null names, exclusive false and an empty values list.
	 */
	public FilterGroup(JSONObject json) {
		this.json = json;
		values = new ArrayList<FilterValue>();
		try {
			if (!json.isNull("displayName"))
				displayName = json.getString("displayName");
			if (!json.isNull("key")) {
				key = json.getString("key");
			}
			if (!json.isNull("isExclusive"))
				exclusive = json.getBoolean("isExclusive");
			if (!json.isNull("values")) {
				JSONArray children = json.getJSONArray("values");
				for (int i=0; i<children.length(); i++) {
					
					JSONObject valueJson = children.getJSONObject(i);
					
					values.add(new FilterValue(valueJson));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getKey() {
		return key;
	}
	
	public boolean isExclusive() {
		return exclusive;
	}

	public List<FilterValue> getValues() {
		return values;
	}

	/**
	 * The clone reflects the JSON. Selections changed on this instance since it was built are not
	 * carried over.
	 */
	@Override
	public Object clone() {
		// to ensure all parts are cloned (to avoid ref problems we just instantiate a clone from the same json source)
		return new FilterGroup(json);
	}	
}
