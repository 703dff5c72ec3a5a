/*
 * Toggles the returns text when its header is clicked. Opening it hides the description and
 * delivery texts and, when the fragment has a scroll view, posts a ScrollToViewRunnable built from
 * this listener. Clicking while it is open only hides it.
 */
package com.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class ReturnsToggleListener implements View.OnClickListener {

	final TextView returnsText;
	final TextView descriptionText;
	final TextView deliveryText;
	final LinearLayout header;
	final ProductDetailFragment fragment;

	ReturnsToggleListener(ProductDetailFragment fragment , final TextView returnsText, final TextView descriptionText, final TextView deliveryText, final LinearLayout header) {
		this.fragment = fragment;
		this.returnsText = returnsText;
		this.descriptionText = descriptionText;
		this.deliveryText = deliveryText;
		this.header = header;
	}

	@Override
	public void onClick(View view) {

		// Only GONE counts as closed, so a text left INVISIBLE is treated as open and a click
		// hides it.
		if (returnsText.getVisibility() == View.GONE) {
			descriptionText.setVisibility(View.GONE);
			deliveryText.setVisibility(View.GONE);
			returnsText.setVisibility(View.VISIBLE);

			if (fragment.scrollView != null) {
				fragment.scrollView
						.post(new ScrollToViewRunnable(this));
			}
		} else {
			returnsText.setVisibility(View.GONE);


		}

	}
}
