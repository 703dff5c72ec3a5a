/*
 * Continue button handler for CheckoutDialogFragment; it pops the top entry from the dialog's
 * fragment manager back stack.
 */
package com.quiz;

import android.view.View;

class CheckoutContinueClickListener implements View.OnClickListener {
	final CheckoutDialogFragment checkoutDialog;

	CheckoutContinueClickListener(CheckoutDialogFragment checkoutDialog) {
		this.checkoutDialog = checkoutDialog;
	}

	@Override
	public void onClick(View view) {
		checkoutDialog.getFragmentManager().popBackStack();
	}
}
