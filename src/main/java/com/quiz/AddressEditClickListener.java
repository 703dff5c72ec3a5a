/*
 * Forwards a click to the owning address-creation fragment, which then starts a lookup of the
 * delivery postcode.
 */
package com.quiz;

import android.view.View;

class AddressEditClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    AddressEditClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.lookupDeliveryPostcode();
    }
}
