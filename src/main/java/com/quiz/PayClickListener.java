/*
 * Pay button handler for the order summary that shows the loader, then replaces the content frame
 * with payment details and adds that step to the back stack.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;

class PayClickListener implements android.view.View.OnClickListener {
	final OrderSummaryFragment fragment;
	
	PayClickListener(OrderSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Shown before the transaction, which commits asynchronously.
		MainActivity.getInstance().showLoader(R.string.loader_loading);
		
		PaymentDetailsFragment pdf = new PaymentDetailsFragment();
		fragment.fragmentManager.beginTransaction()
		.replace(R.id.content_frame, pdf)
		.addToBackStack(null)
		.commit();
	}
}
