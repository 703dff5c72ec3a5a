/*
 * On the keyboard's Go action, hides the soft keyboard from the email field's window, asks the
 * login dialog fragment to submit a password reset and returns true. Any other action returns
 * false and is left to the default handling.
 */
package com.quiz;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final CustomerLoginDialogFragment outer;
    HideKeyboardEditorListener(CustomerLoginDialogFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if(actionId == EditorInfo.IME_ACTION_GO) {
            // hide virtual keyboard
            InputMethodManager inputManager = (InputMethodManager) outer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 adds no extra conditions to the hide.
            inputManager.hideSoftInputFromWindow(outer.emailField.getWindowToken(), 0);
            outer.submitPasswordReset();
            handled = true;
        }
        return handled;
    }
}
