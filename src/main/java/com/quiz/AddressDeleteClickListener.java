/*
 * Forwards a click to the owning address-creation fragment, which then starts a lookup of the
 * billing postcode.
 */
package com.quiz;

import android.view.View;

class AddressDeleteClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    AddressDeleteClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.lookupBillingPostcode();
    }
}
