/*
 * Lookup button handler that runs StoreDeliveryFragment.searchPostcode, the same path the keyboard
 * search action takes.
 */
package com.quiz;

import android.view.View;

class PostcodeLookupListener implements View.OnClickListener {
    private final StoreDeliveryFragment outer;

    PostcodeLookupListener(StoreDeliveryFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.searchPostcode();
    }
}
