/*
 * Opens product details for a tapped wish list row. The item's sku goes in the arguments under the
 * key "sku", and the change is put on the back stack so Back returns to the list. The loading
 * indicator is shown before the transaction is built and committed.
 */
package com.quiz;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.quiz.model.WishListItem;
import com.quizclothing.R;

class WishListItemClickListener implements AdapterView.OnItemClickListener {

	final WishListFragment wishList;
	
	WishListItemClickListener(WishListFragment fragment) {
		wishList = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MainActivity.getInstance().showLoader(R.string.loader_loading);

		// Transit to product detail page, pass the item code
		final ProductDetailFragment detailFragment = new ProductDetailFragment();

		// The position indexes the fragment's wishItems directly; that is the list the adapter was
		// given, so rows and items line up.
		final WishListItem item = wishList.wishItems.get(position);
		
		Bundle arguments = new Bundle();
		arguments.putString("sku", item.getSku());

		detailFragment.setArguments(arguments);

		FragmentTransaction transaction = wishList.getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, detailFragment);

		transaction.addToBackStack(null);
		transaction.commit();		
	}

}
