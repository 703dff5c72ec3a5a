/*
 * Check-change listener that DeliveryPriceAdapter attaches to each row's checkbox, keeping a
 * reference back to that adapter.
 */
package com.quiz.adapter;

import android.widget.CompoundButton;

class DeliveryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DeliveryPriceAdapter adapter;

    DeliveryCheckedChangeListener(DeliveryPriceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
