/*
 * Opens the refine screen from the list's refine button under the same rule as the refine menu
 * item. The total found is copied into the list's refineCount, and the screen opens on the back
 * stack only when nothing is loading and that total is nonzero.
 */
package com.quiz;

import android.view.View;

import com.a.a.checkout.ProductSearch;
import com.quizclothing.R;

class RefineClickListener implements View.OnClickListener {

    final ProductListFragment owner;

    RefineClickListener(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refineCount = ProductSearch.getInstance().getTotalFound();
        if (!owner.loading && owner.refineCount != 0) {
            owner.getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, new RefineFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
