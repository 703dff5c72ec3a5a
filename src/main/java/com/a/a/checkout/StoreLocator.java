/*
 * Loads stores through the stores request singleton and keeps the list in one shared instance.
 * loadAllStores fills the list from an all-stores reply. loadStores asks for one store's opening
 * hours, which are then copied onto the matching Store already in the list, so the list has to be
 * loaded first for a match to exist. Both calls set the text listener, which onResponse notifies
 * with true or false; the data itself is read through getStores and findStore.
 */
package com.a.a.checkout;

import com.shop.api.listener.ResponseCallback;
import com.shop.api.listener.TextCallback;
import com.shop.api.request.StoresRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreLocator implements ResponseCallback {

	private static StoreLocator instance = null;
	
    /**
     * Null until loadAllStores is first called; a single-store reply before then finds no store
     * and reports false.
     */
    private List<Store> stores;
    
    /**
     * Replaced by each load call, so the reply goes to the latest caller.
     */
    private TextCallback storeListener;
    
    public static StoreLocator getInstance() {
        if (StoreLocator.instance == null) {
            StoreLocator.instance = new StoreLocator();
        }
        return StoreLocator.instance;
    }
    
    protected StoreLocator() {
    }
    
    public void loadStores(TextCallback listener, String storeId) {
    	    this.storeListener = listener;
    	    StoresRequest.getInstance().requestStore(this, storeId);
    }
    
    public void loadAllStores(TextCallback listener) {
    	    this.storeListener = listener;    	    
        // The list is created once and kept. Every all-stores response replaces its stores.
        if (stores == null) {
            stores = new ArrayList<Store>();
    	    }
        StoresRequest.getInstance().requestStores(this);
    }
            
	@Override
	public void onResponse(ApiResponse response) {
		// An error response reports false.
		if (response.error == null) {
			JsonResponse jsonResponse = (JsonResponse) response;
			JSONObject jsonObject = null; 
		    try {				
		    	    // Any JSONException in this block is printed and no callback is made; a
		    	    // successful reply of another type is ignored as well.
		    	    jsonObject = jsonResponse.getJsonObject();
		    	    // 47: all stores, 46: single store opening hours
		    	    if (response.requestType == 47) {
		            // A reply without stores leaves the list as it was and notifies nobody.
		            if (!jsonObject.isNull("stores")) {
		                JSONArray locationStores = jsonObject.getJSONArray("stores");	                
		                // Cleared just before refilling, so a reply replaces the list instead of
		                // extending it: 10 stores followed by a reply of 8 leave 8.
		                stores.clear();
		                for (int i = 0; i < locationStores.length(); i++) {
		                    JSONObject storeObject = locationStores.getJSONObject(i);
		                    Store store = new Store(storeObject);
		                    stores.add(store);
		                }
		                if (this.storeListener != null) {
		                    this.storeListener.onText(true, null);
		                }
		    	    	}
		    	} else if (response.requestType == 46) {
		    	    	if (!jsonObject.isNull("storeID")) {
		                String storeId = jsonObject.getString("storeID");
	                if (storeId != null) {
	                    // Hours are set on the Store object that is in the list, so getStores and
	                    // findStore show them afterwards; days missing from the reply keep their
	                    // earlier values.
	                    Store storeFound = this.findStore(storeId);
	                    if ( storeFound != null) {
	                        if (!jsonObject.isNull("openMon")) {
	                            storeFound.setOpenMon(jsonObject.getString("openMon"));
	                        }
	                        if (!jsonObject.isNull("openTues")) {
	                            storeFound.setOpenTues(jsonObject.getString("openTues"));
	                        }                        
	                        if (!jsonObject.isNull("openWed")) {
	                            storeFound.setOpenWed(jsonObject.getString("openWed"));
	                        }
	                        if (!jsonObject.isNull("openThurs")) {
	                            storeFound.setOpenThurs(jsonObject.getString("openThurs"));
	                        }
	                        if (!jsonObject.isNull("openFri")) {
	                            storeFound.setOpenFri(jsonObject.getString("openFri"));
	                        }
	                        if (!jsonObject.isNull("openSat")) {
	                            storeFound.setOpenSat(jsonObject.getString("openSat"));
	                        }
	                        if (!jsonObject.isNull("openSun")) {
	                            storeFound.setOpenSun(jsonObject.getString("openSun"));
	                        }
	                        if (this.storeListener != null) {
	                            this.storeListener.onText(true, null);
	                        }
	                    } else if (this.storeListener != null) {
	            	    	        this.storeListener.onText(false, null);
	                    }
	                } else if (this.storeListener != null) {
	        	    	        this.storeListener.onText(false, null);
	                }
	            } else if (this.storeListener != null) {
		    	        this.storeListener.onText(false, null);
	            }
	    	}
	    }  catch (JSONException e) { e.printStackTrace(); }
			
		} else if (this.storeListener != null) {
			this.storeListener.onText(false, null);
		}
	}
	
	public List<Store> getStores() {
        return this.stores;
    }
	
	/**
	 * Linear search by exact id; it gives null when the list is absent, when no store has that id,
	 * or when the id is null.
	 */
	public Store findStore(String storeId) {
	    if (this.stores != null) {
	        for (Store store : this.stores) {
	            if (store.getStoreId() != null && store.getStoreId().equals(storeId)) {
	                return store;
	            }
	        }
	    }
        return null;	    
	}	
}
