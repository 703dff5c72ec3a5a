package com.quiz;

import android.view.View;

import com.quizclothing.R;

/**
 * Opens the address manager with selection on and billing mode set; back returns to the summary.
 */
class BillingEditClickListener implements android.view.View.OnClickListener {
	final OrderSummaryFragment fragment;
	
	BillingEditClickListener(OrderSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		AddressManagerFragment amf = new AddressManagerFragment();
		amf.setSelectable(true);
		amf.setBillingMode(true);
		fragment.fragmentManager.beginTransaction()
		.replace(R.id.content_frame, amf)
		.addToBackStack(null)
		.commit();
	}
}
