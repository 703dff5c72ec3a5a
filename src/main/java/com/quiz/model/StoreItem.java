/*
 * Adds a store id and a selected flag to the named DeliveryMethod.
 */
package com.quiz.model;

/**
 * A store offered for click and collect; listed by name, and set on the basket by its id.
 */
public class StoreItem extends DeliveryMethod {

	private String storeId;
	private boolean selected;

	public StoreItem(String storeId, String name, boolean selected) {
		// The store's name goes to DeliveryMethod, so getName gives it for the list.
		super(name);
		this.storeId = storeId;
		this.selected = selected;
	}

	public String getStoreId() {
		return storeId;
	}
}
