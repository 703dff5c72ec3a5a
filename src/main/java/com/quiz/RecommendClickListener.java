package com.quiz;

import android.view.View;

/**
 * Recommend button handler on the confirmation screen that asks the main activity to share the
 * app.
 */
class RecommendClickListener implements android.view.View.OnClickListener {
    final OrderConfirmationFragment fragment;

    RecommendClickListener(OrderConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Call main activities share app method
        MainActivity.getInstance().shareApp();
    }
}
