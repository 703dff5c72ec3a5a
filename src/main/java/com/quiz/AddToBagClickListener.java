/*
 * Adds the detail screen's current sku to the basket when clicked, but only while the owner's
 * basket button is enabled.
 */
package com.quiz;

import android.view.View;

class AddToBagClickListener implements View.OnClickListener {

    final ProductDetailFragment owner;

    AddToBagClickListener(ProductDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Add item to basket
        if (owner.basketButton.isEnabled()) {
            owner.addToBasket(owner.sku);
        }
    }
}
