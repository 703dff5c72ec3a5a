/*
 * Keeps the wishlist in memory and mirrors it to private SharedPreferences as a JSON array of sku,
 * name and imageURL objects. getItems rereads that array into a new static list; add and remove
 * change the list, then save rewrites the whole array. The context set by init is needed for every
 * read and write, so init comes first.
 */
package com.quiz.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model storing and handling the logic of the wishlist.
 *
 */
public class WishList {
	
	private static WishList instance = null;

	private static List<WishListItem> items;
	private Context context;
	
	protected WishList() {}

	public static WishList getInstance() {
		if (instance == null) {
			instance = new WishList();
		}
		return instance;
	}
	
	/**
	 * Must run before getItems or save, because both need the context. It loads the saved list, so
	 * contains and add see what an earlier run saved.
	 */
	public void init(Context context) {
		this.context = context;
		getItems();
	}
	
	/**
	 * Each call replaces the static list with a fresh copy from storage, so a list returned
	 * earlier is no longer the one add and remove change.
	 */
	public List<WishListItem> getItems() {
		items = new ArrayList<WishListItem>();
		
		SharedPreferences prefs = context.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);		
		String jsonStr = prefs.getString("wishList", "");
		
		if(!jsonStr.isEmpty() && jsonStr != null) {
			try {
				JSONArray itemsJSON = new JSONArray(jsonStr);
				
				for (int i = 0; i < itemsJSON.length(); i++) {                       
				    JSONObject itemJSON = (JSONObject) itemsJSON.get(i);
				    String sku = null, productName = null, imageURL = null;
					if (!itemJSON.isNull("sku")) sku = itemJSON.getString("sku");
				    if (!itemJSON.isNull("name")) productName = itemJSON.getString("name");
				    if (!itemJSON.isNull("imageURL")) imageURL = itemJSON.getString("imageURL");
				    
					WishListItem item = new WishListItem(sku, productName, imageURL);
					items.add(item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}
	
	/**
	 * add does not call contains, so a duplicate sku is stored unless the caller checks first.
	 */
	public void add(WishListItem item) {
		items.add(item);
		save();
	}
	
	public void remove(WishListItem item) {
		// Removes by the list's equals lookup, not by sku as contains does; when nothing matches,
		// the unchanged list is still saved.
		items.remove(item);
		save();
	}
	
	public boolean contains(WishListItem item) {
		boolean isADuplicate = false;
		for (int j = 0; j < items.size(); j++) {
			if(items.get(j).getSku().equals(item.getSku())) {
				isADuplicate = true;
				break;
			}
		}
		return isADuplicate;
	}
	
	/**
	 * Writes the entire list on every call using commit, which returns only once the write has
	 * finished.
	 */
	public void save() {
		SharedPreferences prefs = context.getSharedPreferences("WishListPrefsFile", Context.MODE_PRIVATE);	  
		SharedPreferences.Editor editor = prefs.edit();
		
		JSONArray jsonArr = new JSONArray();
		
		for (int i = 0; i < items.size(); i++) {                       
			WishListItem wishListItem = items.get(i);

			JSONObject json = new JSONObject();
			try {
				json.put("sku", wishListItem.getSku());
				json.put("name", wishListItem.getName());
				json.put("imageURL", wishListItem.getImageUrl());
				
				jsonArr.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		editor.putString("wishList", jsonArr.toString());
		editor.commit();
	}
}
