/*
 * Opens the country selector for the billing side of the address form.
 */
package com.quiz;

import android.os.Bundle;
import android.view.View;

import com.quizclothing.R;

class BillingCountryClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    BillingCountryClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The flag is set on the owner before navigating away, so the form can tell on return that
        // the billing country may have changed. The bundle marks billing as the side being
        // updated, not delivery. The dialog replaces the main content and goes on the back stack,
        // so back returns to the form.
        owner.billingCountryChanged = true;
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        final CountrySelectorDialogFragment dialog = new CountrySelectorDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("currentlyUpdatingBillingAddressCountry", true);
        bundle.putBoolean("currentlyUpdatingDeliveryAddressCountry", false);
        dialog.setArguments(bundle);

        owner.fragmentManager.beginTransaction().replace(R.id.content_frame, dialog).addToBackStack(null).commit();
    }
}
