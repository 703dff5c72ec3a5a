/*
 * Forwards a click to the address edit fragment's onLookupClicked without checking anything first.
 */
package com.quiz;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final AddressEditFragment owner;

    RefreshClickListener(AddressEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.onLookupClicked();
    }
}
