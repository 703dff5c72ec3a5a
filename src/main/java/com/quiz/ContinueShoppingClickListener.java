/*
 * Continue-shopping button handler for the order confirmation screen that empties the fragment
 * back stack.
 */
package com.quiz;

import android.support.v4.app.FragmentManager;
import android.view.View;

class ContinueShoppingClickListener implements android.view.View.OnClickListener {
    final OrderConfirmationFragment fragment;

    ContinueShoppingClickListener(OrderConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null name with the inclusive flag pops every entry, not just the top one.
     */
    @Override
    public void onClick(View view) {
        // Clear the whole back stack
        fragment.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
