/*
 * Submits the login form of a CustomerLoginDialogFragment on each click of the view it is set on.
 */
package com.quiz;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final CustomerLoginDialogFragment outer;
    SubmitClickListener(CustomerLoginDialogFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public void onClick(View v) {
        outer.submitLogin();
    }
}
