/*
 * Toggles the delivery text when its header is clicked. Opening it hides the description and
 * returns texts and, when the fragment has a scroll view, posts a ScrollToDeliveryRunnable built
 * from this listener. Clicking while it is open only hides it.
 */
package com.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeliveryToggleListener implements View.OnClickListener {

	final TextView deliveryText;
	final TextView descriptionText;
	final TextView returnsText;
	final LinearLayout header;
	final ProductDetailFragment fragment;

	DeliveryToggleListener(ProductDetailFragment fragment,
						   final TextView deliveryText, final TextView descriptionText, final TextView returnsText, final LinearLayout header) {

		this.fragment = fragment;
		this.deliveryText = deliveryText;
		this.descriptionText = descriptionText;
		this.returnsText = returnsText;
		this.header = header;
	}

	@Override
	public void onClick(View view) {

		// Only GONE counts as closed, so a text left INVISIBLE is treated as open and a click
		// hides it.
		if (deliveryText.getVisibility() == View.GONE) {
			descriptionText.setVisibility(View.GONE);
			deliveryText.setVisibility(View.VISIBLE);
			returnsText.setVisibility(View.GONE);
			if (fragment.scrollView != null) {
				fragment.scrollView
						.post(new ScrollToDeliveryRunnable(this));
			}

		} else {
			deliveryText.setVisibility(View.GONE);
		}

	}
}
