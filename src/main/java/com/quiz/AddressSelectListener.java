/*
 * Handles a tap on the manager's address list. It shows the loader, records the position, and
 * makes the tapped address the only one holding either the primary billing flag or the primary
 * address flag, chosen by billingMode. It then saves the customer.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.a.a.checkout.Address;
import com.a.a.checkout.Customer;
import com.quizclothing.R;

class AddressSelectListener implements AdapterView.OnItemClickListener {

    final AddressManagerFragment manager;

    AddressSelectListener(AddressManagerFragment manager) {

        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MainActivity.getInstance().showLoader(R.string.loader_updating);

        manager.selectedIndex = position;

        // now set the address objects.
        Address selectedAddress = Customer.getInstance().getAddress(manager.selectedIndex);

        if(manager.billingMode)
        {
            // Every address is cleared first so that exactly one address holds the flag
            // afterwards. The position must be a valid customer address index.
            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++)
            {
                Customer.getInstance().getAddress(i).setPrimaryBillingAddress(false);
            }

            selectedAddress.setPrimaryBillingAddress(true);
        }
        else
        {
            for (int i = 0; i < Customer.getInstance().getAddressCount(); i++)
            {
                Customer.getInstance().getAddress(i).setPrimaryAddress(false);
            }

            selectedAddress.setPrimaryAddress(true);
        }

        // The result reaches onCustomerSaved. In selectable mode that passes the customer on to
        // the basket.
        Customer.getInstance().save(manager.instance);

    }
}
