/*
 * Runs the postcode search when the keyboard's search action fires, the same as pressing the
 * lookup button.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PostcodeEditorListener implements TextView.OnEditorActionListener {
    private final StoreDeliveryFragment outer;

    PostcodeEditorListener(StoreDeliveryFragment outer) {
        this.outer = outer;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true consumes the search action; other actions return false so their default
        // handling still applies.
        if( actionId == EditorInfo.IME_ACTION_SEARCH ) {
            outer.searchPostcode();
            return true;
        }
        return false;
    }
}
