package com.quiz;

import android.view.View;

class ScrollOnClickListener implements View.OnClickListener {

    final ProductDetailFragment owner;

    ScrollOnClickListener(ProductDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Every click posts a fresh runnable, so rapid clicks queue several scrolls.
     */
    @Override
    public void onClick(View v) {
        // Scroll to the pager on the next UI pass
        owner.scrollView.post(new ScrollRunnable(this));
    }
}
