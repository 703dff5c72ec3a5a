/*
 * Starts the address lookup of an AddressEditFragment when the keyboard's Search action fires and
 * reports it as handled; any other action returns false so the default handling applies.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final AddressEditFragment outer;
    SearchEditorListener(AddressEditFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            outer.onLookupClicked();
            handled = true;
        }
        return handled;
    }
}
