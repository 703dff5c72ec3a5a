/*
 * Routes a tapped address lookup result to the form that asked for it, then closes the selector.
 * The selector's three flags pick the target. Billing and delivery results go to the current
 * CustomerCreateAddressFragment instance. A plain postcode result goes to the current
 * AddressEditFragment instance. If that instance is null, the result is dropped, but the selector
 * is still closed.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

class AddressLookupItemClickListener implements AdapterView.OnItemClickListener {

    final AddressLookupSelectorFragment lookupFragment;

    AddressLookupItemClickListener(AddressLookupSelectorFragment lookupFragment) {
        this.lookupFragment = lookupFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Flags are tested in the order billing, delivery, plain postcode, so the first one set
        // wins. If none is set, nothing is passed on and only the closing step runs.
        if (lookupFragment.lookingUpBillingPostcode)
        {
            CustomerCreateAddressFragment customerAddressFragment = CustomerCreateAddressFragment.getInstance();

            if(customerAddressFragment !=null){
                // The position indexes the selector's adapter, so it must match a row built from
                // the same list the user tapped.
                customerAddressFragment.setBillingLookupResult(lookupFragment.adapter.getAddress(position));

                // Shown as a dialog, the selector leaves the form resumed, so onResume is called
                // directly to pick up the result. Otherwise the back stack pop below returns to it.
                if (lookupFragment.getShowsDialog())
                {
                    customerAddressFragment.onResume();
                }

            }
        }
        else if (lookupFragment.lookingUpDeliveryPostcode)
        {
            CustomerCreateAddressFragment customerAddressFragment = CustomerCreateAddressFragment.getInstance();
            if(customerAddressFragment !=null){
                customerAddressFragment.setDeliveryLookupResult(lookupFragment.adapter.getAddress(position));

                if (lookupFragment.getShowsDialog())
                {
                    customerAddressFragment.onResume();
                }

            }
        }
        else if(lookupFragment.lookingUpPostcode == true)
        {
            // A plain postcode lookup belongs to the address edit form rather than the customer
            // creation form.
            AddressEditFragment addressFragment = AddressEditFragment.getInstance();
            if(addressFragment !=null){
                addressFragment.setAddress(lookupFragment.adapter.getAddress(position));

                if (lookupFragment.getShowsDialog())
                {
                    addressFragment.onResume();
                }
            }
        }

        // The selector is a back stack entry or a dialog, and each is closed differently.
        if(lookupFragment.getShowsDialog() == false)
        {
            // The immediate pop runs synchronously, so the form underneath is back on top before
            // this method returns.
            lookupFragment.fragmentManager.popBackStackImmediate();
        }
        else
        {
            lookupFragment.instance.getDialog().dismiss();
        }
    }
}
