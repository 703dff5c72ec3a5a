/*
 * Drives paging of the product grid from scroll events, reading the fragment's loading flag and
 * calling its refreshIfNeeded.
 */
package com.quiz;

import android.widget.AbsListView;

/**
 * Asks for the next page of products once the last cell of the grid is in view, unless a page is
 * already on its way. refreshIfNeeded sends nothing when every product has been loaded.
 */
class ProductScrollListener implements AbsListView.OnScrollListener {

	final ProductListFragment fragment;

	ProductScrollListener(ProductListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * An empty grid asks for nothing: its first page is still loading or has failed.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The last cell is on screen once first plus visible reaches total. For example, with 20
		// products and cells 14 to 19 showing, 14 + 6 = 20, so a page is requested; onScroll fires
		// repeatedly, and the loading flag keeps this to one request.
		if (!fragment.loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			fragment.refreshIfNeeded();
		}
	}
}
