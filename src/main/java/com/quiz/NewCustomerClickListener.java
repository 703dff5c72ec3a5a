/*
 * New customer button handler. It clears the application's stored customer and resets the shared
 * Customer with a null response, then shows the loader. It then replaces the content frame with
 * step one of customer creation through the basket fragment's fragmentManager, adding it to the
 * back stack.
 */
package com.quiz;

import android.view.View;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

class NewCustomerClickListener implements View.OnClickListener {
	final BasketFragment basketFragment;

	NewCustomerClickListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public void onClick(final View view) {
		// Create an empty customer
		QuizApplication.getInstance().clearCustomer();
		Customer.getInstance().updateFromResponse(null);

		// Show loading dialog
		MainActivity.getInstance()
				.showLoader(R.string.loader_loading);

		// Load the customer creation fragment (step 1)
		basketFragment.fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, new CustomerCreateStep1Fragment())
				.addToBackStack(null).commit();
	}
}
