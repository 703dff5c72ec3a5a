package com.quiz;

import android.view.View;

import com.quizclothing.R;

/**
 * Same as the billing edit, except billing mode is off; back returns to the summary.
 */
class DeliveryEditClickListener implements android.view.View.OnClickListener {
	final OrderSummaryFragment fragment;

	DeliveryEditClickListener(OrderSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		AddressManagerFragment amf = new AddressManagerFragment();
		amf.setSelectable(true);
		amf.setBillingMode(false);
		fragment.fragmentManager.beginTransaction()
		.replace(R.id.content_frame, amf)
		.addToBackStack(null)
		.commit();

	}
}
