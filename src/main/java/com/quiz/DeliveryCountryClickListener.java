/*
 * Opens the country selector for the delivery side of the address form.
 */
package com.quiz;

import android.os.Bundle;
import android.view.View;

import com.quizclothing.R;

class DeliveryCountryClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    DeliveryCountryClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The flag is set on the owner before navigating away, so the form can tell on return that
        // the delivery country may have changed. The bundle marks delivery as the side being
        // updated, not billing. The dialog replaces the main content and goes on the back stack,
        // so back returns to the form.
        owner.deliveryCountryChanged = true;
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        final CountrySelectorDialogFragment dialog = new CountrySelectorDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("currentlyUpdatingBillingAddressCountry", false);
        bundle.putBoolean("currentlyUpdatingDeliveryAddressCountry", true);
        dialog.setArguments(bundle);

        owner.fragmentManager.beginTransaction().replace(R.id.content_frame, dialog).addToBackStack(null).commit();
    }
}
