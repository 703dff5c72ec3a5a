/*
 * Saves the shown product to the wish list. It builds an item from the product's SKU, name and a
 * thumbnail URL sized for the screen density. It adds the item only when the list does not already
 * contain it, and tells the user either way with a short toast.
 */
package com.quiz;

import android.view.View;
import android.widget.Toast;

import com.quiz.model.WishList;
import com.quiz.model.WishListItem;
import com.quiz.util.ImageUrls;
import com.quizclothing.R;

class WishListClickListener implements View.OnClickListener {

    final ProductDetailFragment owner;

    WishListClickListener(ProductDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Add product to the wish list
        if (owner.product != null) {
            ImageUrls imageUrls = new ImageUrls(owner.product.getThumbnailImage());
            String imageUrl;
            // High-density screens store the medium thumbnail URL and other screens the small one.
            if (owner.highDensity) {
                imageUrl = imageUrls.getMediumUrl();
            } else {
                imageUrl = imageUrls.getSmallUrl();
            }
            WishListItem item = new WishListItem(owner.product.getSku(), owner.product.getName(), imageUrl);
            // Don't add if already stored
            if (WishList.getInstance().contains(item)) {
                Toast.makeText(owner.getActivity(), owner.getResources()
                        .getText(R.string.product_detail_wish_list_existing), Toast.LENGTH_SHORT).show();
            } else {
                WishList.getInstance().add(item);
                Toast.makeText(owner.getActivity(), owner.getResources()
                        .getText(R.string.product_detail_wish_list_saved), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
