/*
 * Click listener for an address row's delete button that passes its fixed row position to the
 * adapter's IndexListener through onIndexRemoved.
 */
package com.quiz.adapter;

import android.view.View;

class AddressDeleteClickListener implements View.OnClickListener {

    final AddressManagerAdapter adapter;
    final int position;

    AddressDeleteClickListener(AddressManagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onIndexRemoved(position);
    }
}
