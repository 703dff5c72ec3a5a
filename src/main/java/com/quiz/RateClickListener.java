/*
 * Rate button handler on the confirmation screen that asks the main activity to open the app's
 * store listing page.
 */
package com.quiz;

import android.view.View;

class RateClickListener implements android.view.View.OnClickListener {
    final OrderConfirmationFragment fragment;

    RateClickListener(OrderConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Call main activity open marketplace page method
        MainActivity.getInstance().openMarketPage();
    }
}
