package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.a.a.checkout.Address;
import com.a.a.checkout.Customer;
import com.quizclothing.R;

/**
 * Tapping an address makes it the only primary one. In billingMode that means primary
 * billing address; otherwise it means primary address.
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final CustomerDetailsFragment owner;

    AddressItemClickListener(CustomerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainActivity.getInstance().showLoader(R.string.loader_updating);
        owner.selectedAddressIndex = position;

        final Address selectedAddress = Customer.getInstance().getAddress(owner.selectedAddressIndex);

        if (owner.billingMode) {
            //First set all addresses as non primary
            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++) {
                // Every address is cleared first, so exactly one ends up set.
                Customer.getInstance().getAddress(i).setPrimaryBillingAddress(false);
            }
            selectedAddress.setPrimaryBillingAddress(true);
        } else {
            //First set all addresses as non primary
            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++) {
                Customer.getInstance().getAddress(i).setPrimaryAddress(false);
            }
            selectedAddress.setPrimaryAddress(true);
        }

        // updatingAddress is not set here, so the save result shows the details-saved alert
        // instead of reloading the list.
        Customer.getInstance().save(CustomerDetailsFragment.instance);
    }
}
