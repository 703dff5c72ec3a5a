/*
 * Click listener for an address row's home button that passes its fixed row position to the
 * adapter's IndexListener through onIndexChanged.
 */
package com.quiz.adapter;

import android.view.View;

class AddressHomeClickListener implements View.OnClickListener {

    final AddressManagerAdapter adapter;
    final int position;

    AddressHomeClickListener(AddressManagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onIndexChanged(position);
    }
}
