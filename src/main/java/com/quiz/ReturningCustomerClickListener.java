/*
 * Returning customer button handler. While the application reports a logged-in session, it shows
 * the loader and starts a login with the stored customer id. Otherwise it opens the customer login
 * screen in checkout mode in place of the basket.
 */
package com.quiz;

import android.view.View;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

class ReturningCustomerClickListener implements View.OnClickListener {
	final BasketFragment basketFragment;

	ReturningCustomerClickListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public void onClick(final View view) {
		if (QuizApplication.getInstance().isLoggedIn()) {
			MainActivity.getInstance()
					.showLoader(R.string.loader_logging_in);
			// The callback is the static BasketFragment.instance, not the held basketFragment;
			// they are the same object only while that fragment is the most recently created one.
			Customer.getInstance().loginWithFacebook(
					QuizApplication.getInstance().getCustomerId(),
					BasketFragment.instance);
		} else {
			// Load the customer login dialog (step 1)
			CustomerLoginDialogFragment loginDialogFragment = new CustomerLoginDialogFragment();
			loginDialogFragment.setCheckoutMode(true);
			basketFragment.fragmentManager.beginTransaction()
					.replace(R.id.content_frame, loginDialogFragment)
					.addToBackStack(null).commit();
		}
	}
}
