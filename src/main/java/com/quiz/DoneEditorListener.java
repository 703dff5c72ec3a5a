/*
 * Submits the login form of a CustomerLoginDialogFragment when the keyboard's Go action fires and
 * reports it as handled; any other action returns false so the default handling goes on.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneEditorListener implements TextView.OnEditorActionListener {
    final CustomerLoginDialogFragment outer;
    DoneEditorListener(CustomerLoginDialogFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if(actionId == EditorInfo.IME_ACTION_GO) {
            outer.submitLogin();
            handled = true;
        }
        return handled;
    }
}
