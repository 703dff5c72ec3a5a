/*
 * Checkout button handler for CheckoutDialogFragment. It pops the top back stack entry, then
 * replaces the content frame with a new BasketFragment and adds that to the back stack.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;

class CheckoutCheckoutClickListener implements View.OnClickListener {
	final CheckoutDialogFragment checkoutDialog;

	CheckoutCheckoutClickListener(CheckoutDialogFragment checkoutDialog) {
		this.checkoutDialog = checkoutDialog;
	}

	@Override
	public void onClick(final View view) {
		checkoutDialog.getFragmentManager().popBackStack();

		checkoutDialog.getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new BasketFragment()).addToBackStack(null)
				.commit();
	}
}
