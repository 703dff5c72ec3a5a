/*
 * Parses one banner group: the template string sets a static flag or a column count, and each
 * entry of the banners array becomes a Banner, kept in array order.
 */
package com.quiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for a group of banners
 *
 */
public class BannerGroup {

	private boolean isStatic;
	private int columns;
	
	private List<Banner> banners;
	
	public BannerGroup(JSONObject group) {
		// set defaults
		isStatic = false;
		banners = new ArrayList<Banner>();
		
		try {
			if (!group.isNull("template")) {
				String template = group.getString("template");
				// The checks are exclusive, so STATIC sets only isStatic and leaves columns at 0,
				// and an unlisted template keeps both defaults.
				if (template.equals("STATIC"))
					isStatic = true;
				if (template.equals("ONE"))
					columns = 1;
				if (template.equals("TWO"))
					columns = 2;
				if (template.equals("THREE"))
					columns = 3;
				if (template.equals("FOUR"))
					columns = 4;				
			}
			if (!group.isNull("banners")) {
				JSONArray bannersJson = group.getJSONArray("banners");
				for (int i=0; i<bannersJson.length(); i++) {
					JSONObject banner = bannersJson.getJSONObject(i);
					banners.add(new Banner(banner));
				}
			}
		} catch (JSONException e) {
			// A non-object entry in banners ends the loop, keeping only the banners added before
			// it.
			e.printStackTrace();
		}
	}
	
	public int getColumns() {
		return columns;
	}

	public List<Banner> getBanners() {
		return banners;
	}
	
}
