/*
 * Toggles the description text when its header is clicked. Opening it hides the delivery and
 * returns texts and, when the fragment has a scroll view, posts a ScrollToDescriptionRunnable
 * built from this listener. Clicking while it is open only hides it.
 */
package com.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class DescriptionToggleListener implements View.OnClickListener {
	final ProductDetailFragment fragment;
	final TextView descriptionText;
	final TextView deliveryText;
	final TextView returnsText;
	final LinearLayout header;


	DescriptionToggleListener(ProductDetailFragment fragment, TextView descriptionText, TextView deliveryText, TextView returnsText, LinearLayout header) {
		this.fragment = fragment;
		this.descriptionText = descriptionText;
		this.deliveryText = deliveryText;
		this.returnsText = returnsText;
		this.header = header;
	}

	@Override
	public void onClick(View view) {

		// Only GONE counts as closed, so a text left INVISIBLE is treated as open and a click
		// hides it.
		if (descriptionText.getVisibility() == View.GONE) {
			descriptionText.setVisibility(View.VISIBLE);
			deliveryText.setVisibility(View.GONE);
			returnsText.setVisibility(View.GONE);

			if (fragment.scrollView != null) {
				fragment.scrollView.post(new ScrollToDescriptionRunnable(this));
			}
		} else {
			descriptionText.setVisibility(View.GONE);
		}

	}
}
