/*
 * Forwards a click to the owning address-creation fragment, asking it to update whether the
 * delivery section is visible.
 */
package com.quiz;

import android.view.View;

class AddressSaveClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    AddressSaveClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.updateDeliveryVisibility();
    }
}
