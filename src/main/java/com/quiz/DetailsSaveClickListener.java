/*
 * Saves the edited name and phone from CustomerDetailsFragment. It hides the keyboard and shows a
 * loader, then checks the first name and email. It copies the fields into the Customer singleton
 * and saves with the fragment's static instance as callback. Each failed check hides the loader
 * before alerting.
 */
package com.quiz;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

class DetailsSaveClickListener implements View.OnClickListener {
    final CustomerDetailsFragment owner;

    DetailsSaveClickListener(CustomerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final InputMethodManager imm = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(owner.firstNameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(owner.surnameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(owner.telephoneField.getWindowToken(), 0);

        MainActivity.getInstance().showLoader(R.string.loader_updating);

        // An empty first name fails straight away with a plain-text alert.
        if (owner.firstNameField.getText().length() > 0) {
            // This holds only for an empty email, since an empty string never contains "@". For
            // example, "abc" passes.
            if (owner.emailField.getText().toString().length() == 0 && !owner.emailField.getText().toString().contains("@")) {
                MainActivity.getInstance().hideLoader();
                MainActivity.getInstance().showResourceAlert(R.string.dialog_customer_details_invalid_email_title, R.string.dialog_customer_details_invalid_email_message);
            } else {
                // Email is not copied because this screen shows it read-only.
                Customer.getInstance().setFirstName(owner.firstNameField.getText().toString());
                Customer.getInstance().setLastName(owner.surnameField.getText().toString());
                Customer.getInstance().setPhone(owner.telephoneField.getText().toString());
                // The result arrives in CustomerDetailsFragment.onCustomerSaved.
                Customer.getInstance().save(CustomerDetailsFragment.instance);
            }
        } else {
            MainActivity.getInstance().hideLoader();
            MainActivity.getInstance().showAlert("Error", "First Name: Field Missing");
        }
    }
}
