/*
 * A named base type whose only state is the display name; StoreItem extends it.
 */
package com.quiz.model;

/**
 * An entry of DeliveryOptionAdapter's list, shown by its name.
 */
public class DeliveryMethod {

	private String name;

	public DeliveryMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
