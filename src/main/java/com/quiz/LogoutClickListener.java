/*
 * Logs the customer out when clicked: clears the stored customer in QuizApplication, passes null
 * to Customer.updateFromResponse, then pops the whole back stack.
 */
package com.quiz;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.a.a.checkout.Customer;

class LogoutClickListener implements View.OnClickListener {
    final CustomerAccountFragment owner;

    LogoutClickListener(CustomerAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        QuizApplication.getInstance().clearCustomer();
        Customer.getInstance().updateFromResponse(null);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
        owner.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
