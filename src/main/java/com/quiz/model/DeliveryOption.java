/*
 * A mutable holder for one delivery choice. Only the selected flag can change after construction;
 * id, name and price stay as given.
 */
package com.quiz.model;

/**
 * One delivery method of the basket, with its price as the server gives it. selected marks the
 * one ticked in the list.
 */
public class DeliveryOption {

	private String id;
	private String name;
	private String price;
	private boolean selected;

	public DeliveryOption(String id, String name, String price, boolean selected) {
		this.id = id;
		this.name = name;
		// price is kept as a string, so no arithmetic or formatting is done here.
		this.price = price;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
