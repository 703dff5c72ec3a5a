/*
 * Sets the tapped row's store as the basket's click-and-collect store. It shows the updating
 * loader, then passes the static StoreSelectionFragment.instance as the callback. That fragment's
 * onStoreDeliverySet either reloads the basket or hides the loader and shows an error.
 */
package com.quiz;

import android.view.View;
import android.widget.AdapterView;

import com.quiz.model.StoreItem;
import com.quizclothing.R;
import com.a.a.checkout.Basket;

class StoreItemClickListener implements AdapterView.OnItemClickListener {

	final StoreSelectionFragment storeSelection;
	
	StoreItemClickListener(StoreSelectionFragment selection) {
		storeSelection = selection;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		StoreItem item = (StoreItem) storeSelection.listView.getAdapter().getItem(position); 
		
		// Update the delivery method in the basket
		MainActivity.getInstance().showLoader(R.string.loader_updating);
		
		Basket.getInstance().setClickAndCollectStore(
				item.getStoreId(),
				StoreSelectionFragment.instance);
	}

}
