package com.quiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter value model for key, value pairs.
 *
 */
public class FilterValue {
	private String value;
	private String displayName;
	private boolean selected;
	private int count;
	
	/**
	 * Missing keys keep the defaults: null strings, selected false and count 0. A JSONException
	 * leaves the fields after it unset.
	 */
	public FilterValue(JSONObject json) {
		try {
			if (!json.isNull("displayName"))
				displayName = json.getString("displayName");
			if (!json.isNull("value"))
				value = json.getString("value");
			if (!json.isNull("selected"))
				selected = json.getBoolean("selected");
			if (!json.isNull("count"))
				count = json.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return value;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Only the flag changes; FilterManager.applyChanges pushes it to the search.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public int getCount() {
		return count;
	}
}
