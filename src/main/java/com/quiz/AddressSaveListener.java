/*
 * Checks the owning AddressEditFragment's form, builds a JSON object from its inputs and populates
 * a new Address from it. It then adds the address to the shared Customer and asks Customer to
 * save, passing the fragment's static sInstance as the callback. The loader is shown first and is
 * hidden here only when validation fails; after starting the save, this method leaves it showing.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;
import com.a.a.checkout.Address;
import com.a.a.checkout.Customer;

import org.json.JSONObject;

class AddressSaveListener implements View.OnClickListener {
    private final AddressEditFragment outer;

    AddressSaveListener(AddressEditFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {

        MainActivity.getInstance().showLoader(R.string.loader_updating);
        if( outer.address1Input.getText().toString().length() == 0 || outer.townInput.getText().toString().length() == 0 || outer.postcodeInput.getText().toString().length() == 0) {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_invalid_address_title, R.string.dialog_address_edit_invalid_address_message);

            return;
        }

        Address address = new Address();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("address1", outer.address1Input.getText().toString());
            jsonObject.put("address2", outer.address2Input.getText().toString());
            jsonObject.put("town", outer.townInput.getText().toString());
            jsonObject.put("county", outer.countyInput.getText().toString());
            jsonObject.put("postcode", outer.postcodeInput.getText().toString());
            jsonObject.put("country", outer.countryButton.getText().toString());

            // New addresses are never marked primary. Locale takes the fragment's countryCode
            // rather than the country button text, and with org.json a null value removes the ID
            // key.
            jsonObject.put("isPrimaryBillingAddress", false);
            jsonObject.put("isPrimaryAddress", false);
            jsonObject.put("locale", outer.countryCode);
            jsonObject.put("ID", null);

            address.populate(jsonObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Customer.getInstance().addAddress(address);

        Customer.getInstance().save(AddressEditFragment.sInstance);

    }
}
