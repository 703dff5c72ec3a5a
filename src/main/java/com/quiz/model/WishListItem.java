/*
 * An immutable value for one saved product, with equality and hashing keyed by SKU alone.
 */
package com.quiz.model;

/**
 * One saved product of the wish list. Two items are the same when their SKUs are.
 */
public class WishListItem {

	private String sku;
	private String name;
	private String imageUrl;

	public WishListItem(String sku, String name, String imageUrl) {
		this.sku = sku;
		this.name = name;
		this.imageUrl = imageUrl;
	}

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Name and image URL are ignored, so two items with the same SKU but different names are
		// equal.
		return o instanceof WishListItem && sku != null && sku.equals(((WishListItem) o).sku);
	}

	@Override
	public int hashCode() {
		// A null SKU hashes to 0; every item with a non-null SKU hashes the same as any item equal
		// to it.
		return sku == null ? 0 : sku.hashCode();
	}
}
