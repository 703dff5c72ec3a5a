/*
 * Row click handler that BasketFragment attaches to its basket list; it holds the fragment it was
 * built with.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

class BasketItemClickListener implements AdapterView.OnItemClickListener {
	final BasketFragment basketFragment;

	BasketItemClickListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
