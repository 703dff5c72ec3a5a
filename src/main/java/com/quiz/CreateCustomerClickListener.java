/*
 * Validates the first step of a customer sign-up form when its button is clicked, reading every
 * field straight from the fragment it holds. Checks run in a fixed order: first name, password
 * length, password match, email, then phone. The first check that fails hides the loader and shows
 * one alert, so each click reports a single problem. When all checks pass, the fields are packed
 * into a JSON object and passed to Customer.getInstance().setDetails, and the fragment's manager
 * swaps in the address step.
 */
package com.quiz;

import android.telephony.PhoneNumberUtils;
import android.view.View;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

import org.json.JSONObject;

class CreateCustomerClickListener implements View.OnClickListener {

    /**
     * The fragment whose input views and fragment manager are read on each click; the listener
     * keeps no other state.
     */
    final CustomerCreateStep1Fragment fragment;

    CreateCustomerClickListener(CustomerCreateStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The loader is shown before any validation, so each rejecting branch below has to call
        // hideLoader itself.
        MainActivity.getInstance().showLoader(R.string.loader_loading);
        // One character is enough for the first name; the surname is never checked and may be sent
        // empty.
        if (fragment.firstNameInput.getText().length() > 0) {
            // Accepts passwords of 3 to 64 characters inclusive: "ab" (length 2) fails and "abc"
            // (length 3) passes.
            if ((fragment.passwordInput.getText().toString().length() == 0)
                    || fragment.passwordInput.getText().toString().length() < 3
                    || fragment.passwordInput.getText().toString().length() > 64) {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_password_title, R.string.dialog_customer_create_invalid_password_message);
            } else {
                if (!fragment.passwordInput.getText().toString().equals(fragment.reenterPasswordInput.getText().toString())) {
                    MainActivity.getInstance().hideLoader();
                    MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_reenter_password_title, R.string.dialog_customer_create_invalid_reenter_password_message);
                } else {
                    // Both conditions must hold, so only an empty email is stopped here; a
                    // non-empty value such as "x" goes on to isValidEmail below.
                    if ((fragment.emailInput.getText().toString().length() == 0)
                     && (!fragment.emailInput.getText().toString().contains("@"))) {
                        MainActivity.getInstance().hideLoader();
                        MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_email_title, R.string.dialog_customer_create_invalid_email_message);
                    } else {
                        if (!fragment.isValidEmail(fragment.emailInput.getText().toString())) {
                            MainActivity.getInstance().hideLoader();
                            MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_email_title, R.string.dialog_customer_create_invalid_email_message);
                        } else {
                            // The || short-circuits, so empty input is rejected before
                            // isGlobalPhoneNumber is called.
                            if ((fragment.telephoneInput.getText().toString().length() == 0)
                                    || !PhoneNumberUtils.isGlobalPhoneNumber(fragment.telephoneInput.getText().toString())) {
                                MainActivity.getInstance().hideLoader();
                                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_create_invalid_phone_title, R.string.dialog_customer_create_invalid_phone_message);
                            } else {
                                try {
                                    JSONObject customerDetails = new JSONObject();
                                    customerDetails.put("firstName", fragment.firstNameInput.getText().toString());
                                    customerDetails.put("lastName", fragment.surnameInput.getText().toString());
                                    customerDetails.put("email", fragment.emailInput.getText().toString());
                                    customerDetails.put("phone", fragment.telephoneInput.getText().toString());
                                    // Marketing enrolment is always sent as false, since no field
                                    // on this form sets it.
                                    customerDetails.put("enrolledForEmailMarketing", false);
                                    customerDetails.put("password", fragment.passwordInput.getText().toString());
                                    Customer.getInstance().setDetails(customerDetails);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                // addToBackStack lets the back button return to this step.
                                fragment.fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerCreateAddressFragment()).addToBackStack(null).commit();
                            }
                        }
                    }
                }
            }
        } else {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showAlert("Error", "First Name: Field Missing");
        }
    }

}
