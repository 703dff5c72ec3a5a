/*
 * Holds its OrderSummaryFragment and answers both scroll callbacks with empty bodies, so attaching
 * it changes nothing about how the list behaves.
 */
package com.quiz;

import android.widget.AbsListView;

/**
 * The order list is tall enough for every row (updateListHeight) and holds the whole basket, so
 * scrolling it needs nothing.
 */
class OrderListScrollListener implements AbsListView.OnScrollListener {

	final OrderSummaryFragment fragment;

	OrderListScrollListener(OrderSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
