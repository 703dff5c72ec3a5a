/*
 * Logs the customer out and returns the app to its root screen.
 */
package com.quiz;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.Customer;

class ClearAccountClickListener implements View.OnClickListener {
    final CustomerDetailsFragment owner;

    ClearAccountClickListener(CustomerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        QuizApplication.getInstance().clearCustomer();
        // The application's stored customer is cleared, and a null response is passed to the
        // shared Customer. A null name with POP_BACK_STACK_INCLUSIVE then pops every back stack
        // entry.
        Customer.getInstance().updateFromResponse((ApiResponse) null);
        owner.getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
