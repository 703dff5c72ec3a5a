/*
 * The owner reference is final and set once, so each helper stays bound to the fragment that
 * created it.
 */
package com.quiz;

/**
 * Made and kept by ProductDetailFragment each time it fills in a product. It holds the fragment
 * and does nothing more.
 */
class ProductSummaryHelper {

	final ProductDetailFragment owner;

	ProductSummaryHelper(ProductDetailFragment owner) {
		this.owner = owner;
	}
}
