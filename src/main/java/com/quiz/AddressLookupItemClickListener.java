package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.quiz.util.CartUtils;

/**
 * Passes the tapped lookup result to the form that started the lookup, then closes the selector.
 */
class AddressLookupItemClickListener implements AdapterView.OnItemClickListener {

    final AddressLookupSelectorFragment lookupFragment;

    AddressLookupItemClickListener(AddressLookupSelectorFragment lookupFragment) {
        this.lookupFragment = lookupFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the first true flag is used. If none is set, nothing is passed back, but the
        // selector still closes below.
        if (lookupFragment.lookingUpBillingPostcode)
        {
            CustomerCreateAddressFragment customerAddressFragment = CustomerCreateAddressFragment.getInstance();

            // The target form is reached through its static instance. When that is null, the
            // result is dropped silently.
            if(customerAddressFragment !=null){
                customerAddressFragment.setBillingLookupResult(lookupFragment.adapter.getAddress(position));

                // On tablets onResume is called directly so the form picks up the result. On
                // phones the back stack pop below returns to the form.
                if (CartUtils.isTablet(lookupFragment.getActivity()))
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

                if (CartUtils.isTablet(lookupFragment.getActivity()))
                {
                    customerAddressFragment.onResume();
                }

            }
        }
        else if(lookupFragment.lookingUpPostcode == true)
        {
            AddressEditFragment addressFragment = AddressEditFragment.getInstance();
            if(addressFragment !=null){
                addressFragment.setAddress(lookupFragment.adapter.getAddress(position));

                if (CartUtils.isTablet(lookupFragment.getActivity()))
                {
                    addressFragment.onResume();
                }
            }
        }

        // Phones show the selector as a back stack entry and tablets as a dialog, so each is
        // closed differently.
        if(CartUtils.isTablet(lookupFragment.getActivity()) == false)
        {
            lookupFragment.fragmentManager.popBackStackImmediate();
        }
        else
        {
            lookupFragment.instance.getDialog().dismiss();
        }
    }
}
