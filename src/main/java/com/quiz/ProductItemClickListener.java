/*
 * Opens the product detail screen for a tapped grid cell. It shows the loader, passes the
 * product's SKU as the "sku" argument, and replaces the content frame with a new detail fragment
 * on the back stack, so Back returns to the list.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.a.a.checkout.ProductSummary;
import com.quizclothing.R;

class ProductItemClickListener implements AdapterView.OnItemClickListener {

    final ProductListFragment owner;

    ProductItemClickListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        Fragment newFragment = new ProductDetailFragment();
        // position is the grid position and must match owner.products, the list behind the adapter.
        ProductSummary product = owner.products.get(position);

        // Pass product SKU
        Bundle args = new Bundle();
        args.putString("sku", product.getSku());
        newFragment.setArguments(args);
        // Uses the list fragment's manager, which is set in its onCreateView.
        owner.fragmentManager.beginTransaction()
                .replace(R.id.content_frame, newFragment)
                .addToBackStack(null)
                .commit();
    }
}
