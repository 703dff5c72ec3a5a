/*
 * Holds one store's location, contact details and weekly opening hours. The constructor reads
 * coordinates, id, name, address lines and phone from a JSON object, each only when present and
 * not null, and all inside one try block. Opening hours and distance are not read there; they are
 * set afterwards through the public setters. Fields that were never set read back as null, or 0
 * for distance.
 */
package com.a.a.checkout;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	
	private String latitude;
	
	private String longitude;
	
	private String storeId;
	
	private String name;
	
	private String address1;
	
	private String address3;
	
	private String postcode;
	
	private String phone;
	
	private float distance;
	
	/**
	 * Opening hours stay null until a single-store reply in StoreLocator fills them through the
	 * setters below.
	 */
	private String openMon;
	
	private String openTues;
	
	private String openWed;
	
	private String openThurs;
	
	private String openFri;
	
	private String openSat;
	
	private String openSun;

	public Store(JSONObject jsonObject) {
		// A failed read stops the remaining ones, and those fields stay null.
		try {
            // Coordinates are kept as the strings found in the JSON, not as numbers.
            if (!jsonObject.isNull("latitude")) {
                this.latitude = jsonObject.getString("latitude");
            }
            if (!jsonObject.isNull("longitude")) {
                this.longitude = jsonObject.getString("longitude");
            }            
            if (!jsonObject.isNull("storeID")) {
                this.storeId = jsonObject.getString("storeID");
            }           
            if (!jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
            }
            if (!jsonObject.isNull("address1")) {
                this.address1 = jsonObject.getString("address1");
            }
            if (!jsonObject.isNull("address3")) {
                this.address3 = jsonObject.getString("address3");
            }
            if (!jsonObject.isNull("postcode")) {
                this.postcode = jsonObject.getString("postcode");
            }
            if (!jsonObject.isNull("phone")) {
                this.phone = jsonObject.getString("phone");
            }
         } catch (JSONException jsonex) {
			jsonex.printStackTrace();
		} 
	}
	
	public String getPhone() {
		return phone;
	}

	public String getOpenMon() {
		return openMon;
	}

	public String getOpenTues() {
		return openTues;
	}

	public String getOpenWed() {
		return openWed;
	}

	public String getOpenThurs() {
		return openThurs;
	}

	public String getOpenFri() {
		return openFri;
	}

	public String getOpenSat() {
		return openSat;
	}

	public String getOpenSun() {
		return openSun;
	}

	/**
	 * Null when the JSON had no storeID; findStore in StoreLocator skips such stores.
	 */
	public String getStoreId() {
		return storeId;
	}

	public String getName() {
		return name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress3() {
		return address3;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}	
	
	public void setDistance(float distance) {
		this.distance = distance;
	}
		
	public void setOpenMon(String openMon) {
		this.openMon = openMon;
	}

	public void setOpenTues(String openTues) {
		this.openTues = openTues;
	}

	public void setOpenWed(String openWed) {
		this.openWed = openWed;
	}

	public void setOpenThurs(String openThurs) {
		this.openThurs = openThurs;
	}

	public void setOpenFri(String openFri) {
		this.openFri = openFri;
	}

	public void setOpenSat(String openSat) {
		this.openSat = openSat;
	}

	public void setOpenSun(String openSun) {
		this.openSun = openSun;
	}
	
}
