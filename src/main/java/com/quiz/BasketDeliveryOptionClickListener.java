/*
 * Relays a tap on the delivery option list to BasketFragment, passing only the row position; the
 * tapped view and the row id are ignored.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the tapped adapter position to the fragment's selection logic.
 */
class BasketDeliveryOptionClickListener implements AdapterView.OnItemClickListener {
	final BasketFragment basketFragment;

	BasketDeliveryOptionClickListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		basketFragment.onDeliveryOptionSelected(position);
	}
}
