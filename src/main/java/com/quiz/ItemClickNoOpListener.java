/*
 * Item click handler for the order summary list whose body is empty, so tapping a row starts no
 * action.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

class ItemClickNoOpListener implements AdapterView.OnItemClickListener {
	final OrderSummaryFragment fragment;
	
	ItemClickNoOpListener(OrderSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
