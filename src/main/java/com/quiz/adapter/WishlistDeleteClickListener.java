package com.quiz.adapter;

import android.view.View;

import com.quiz.model.WishList;
import com.quiz.model.WishListItem;

/**
 * Removes its item from the WishList singleton and redraws the adapter. It signals completion only
 * when the list shown, the one the singleton holds, has become empty.
 */
class WishlistDeleteClickListener implements View.OnClickListener {

    final WishlistAdapter adapter;
    final WishListItem item;

    WishlistDeleteClickListener(WishlistAdapter adapter, WishListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        WishList.getInstance().remove(item);
        adapter.notifyDataSetChanged();

        if (adapter.getCount() == 0) {
            adapter.listener.onComplete();
        }
    }
}
