/*
 * Click handler for the confirmation screen's join button; its body is empty, so a click does
 * nothing.
 */
package com.quiz;

import android.view.View;

class JoinClickListener implements android.view.View.OnClickListener {
    final OrderConfirmationFragment fragment;

    JoinClickListener(OrderConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
