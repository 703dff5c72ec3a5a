/*
 * Builds the customer's addresses from the address-creation form and saves them. After checking
 * the billing fields, it clears every stored address and adds a billing address marked as primary
 * billing. Unless click-and-collect is selected or "same as billing" is checked, it then checks
 * and adds a separate primary delivery address. When "same as billing" is checked without
 * click-and-collect, the billing address is also marked primary. The save result goes to the
 * fragment's static instance.
 */
package com.quiz;

import android.view.View;

import com.a.a.checkout.Address;
import com.a.a.checkout.Basket;
import com.a.a.checkout.Customer;
import com.quiz.util.PatternMatcher;
import com.quizclothing.R;

import org.json.JSONObject;

class SaveAddressesClickListener implements View.OnClickListener {
    final CustomerCreateAddressFragment owner;

    SaveAddressesClickListener(CustomerCreateAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Shown first, and every early exit below hides it again before alerting.
        MainActivity.getInstance().showLoader(R.string.loader_loading);

        if (owner.billingPostcodeInput.getText().toString() != null && owner.billingCountryButton.getText().toString() != null) {

        }

        if (owner.billingAddress1Input.getText().toString().length() == 0 || owner.billingTownInput.getText().toString().length() == 0 || owner.billingPostcodeInput.getText().toString().length() == 0) {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_address_title, R.string.dialog_customer_create_invalid_address_message);
        } else {
            final Customer customer = Customer.getInstance();
            // Clearing and adding the billing address happen before the delivery checks. A return
            // further down leaves the singleton holding only the new billing address, unsaved.
            customer.clearAddresses();

            final Address billingAddress = new Address();
            final Address deliveryAddress = new Address();
            JSONObject addressDataObject = null;

            // Populate Billing Address
            try {
                addressDataObject = new JSONObject();
                addressDataObject.put("address1", owner.billingAddress1Input.getText().toString());
                addressDataObject.put("address2", owner.billingAddress2Input.getText().toString());
                addressDataObject.put("town", owner.billingTownInput.getText().toString());
                addressDataObject.put("county", owner.billingCountyInput.getText().toString());
                addressDataObject.put("postcode", owner.billingPostcodeInput.getText().toString());
                addressDataObject.put("country", owner.billingCountryButton.getText().toString());
                addressDataObject.put("isPrimaryBillingAddress", true);

                // isPrimaryAddress is true only without click-and-collect and with "same as
                // billing" checked. With collect selected, it is false whatever the checkbox says.
                if (!Basket.getInstance().isClickAndCollectSelected()) {
                    if (owner.sameAsBillingCheckBox.isChecked()) {
                        addressDataObject.put("isPrimaryAddress", true);
                    } else {
                        addressDataObject.put("isPrimaryAddress", false);
                    }
                } else {
                    addressDataObject.put("isPrimaryAddress", false);
                }

                addressDataObject.put("locale", owner.billingCountryCode);
                // In org.json, putting a null value removes the key, so the object carries no ID
                // entry.
                addressDataObject.put("ID", null);
                billingAddress.populate(addressDataObject, false);
                customer.addAddress(billingAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Populate Delivery Address
            if (!Basket.getInstance().isClickAndCollectSelected() && !owner.sameAsBillingCheckBox.isChecked()) {
                // The same three fields are required for delivery. On failure the delivery section
                // is expanded and its lookup button icon changes before the alert.
                if (owner.deliveryAddress1Input.getText().toString().length() == 0 || owner.deliveryTownInput.getText().toString().length() == 0 || owner.deliveryPostcodeInput.getText().toString().length() == 0) {
                    MainActivity.getInstance().hideLoader();
                    owner.expandDeliveryAddress();
                    owner.deliveryLookupButton.setBackgroundResource(R.drawable.ic_action_light_cancel);
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_address_edit_postcode_lookup_no_addresses_title, R.string.dialog_address_edit_postcode_lookup_no_addresses_message);
                    return;
                }

                if (owner.deliveryPostcodeInput.getText().toString() != null && owner.deliveryCountryButton.getText().toString() != null) {
                    // The delivery postcode must match the pattern for the country named on the
                    // country button, or saving stops.
                    if (!PatternMatcher.matches(owner.getActivity(), owner.deliveryCountryButton.getText().toString(), owner.deliveryPostcodeInput.getText().toString())) {
                        MainActivity.getInstance().hideLoader();
                        MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_address_title, R.string.dialog_customer_create_invalid_address_message);
                        return;
                    }
                }

                try {
                    addressDataObject = new JSONObject();
                    addressDataObject.put("address1", owner.deliveryAddress1Input.getText().toString());
                    addressDataObject.put("address2", owner.deliveryAddress2Input.getText().toString());
                    addressDataObject.put("town", owner.deliveryTownInput.getText().toString());
                    addressDataObject.put("county", owner.deliveryCountyInput.getText().toString());
                    addressDataObject.put("postcode", owner.deliveryPostcodeInput.getText().toString());
                    addressDataObject.put("country", owner.deliveryCountryButton.getText().toString());
                    // The delivery address is primary for delivery only, never primary billing.
                    addressDataObject.put("isPrimaryAddress", true);
                    addressDataObject.put("isPrimaryBillingAddress", false);
                    addressDataObject.put("locale", owner.deliveryCountryCode);
                    addressDataObject.put("ID", null);
                    deliveryAddress.populate(addressDataObject, false);
                    customer.addAddress(deliveryAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached both with and without a separate delivery address.
            customer.save(CustomerCreateAddressFragment.instance);
        }
    }
}
