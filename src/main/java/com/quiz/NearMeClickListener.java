/*
 * Near-me button handler for StoreDeliveryFragment: hides the keyboard, shows the loader, then
 * starts a LocateStoresTask through findStoresNearMe. The loader is hidden later by either the
 * lookup result or the error path.
 */
package com.quiz;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quizclothing.R;

class NearMeClickListener implements View.OnClickListener {
    private final StoreDeliveryFragment outer;

    NearMeClickListener(StoreDeliveryFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager) outer.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(outer.postcodeField.getWindowToken(), 0);

        // Show loader
        MainActivity.getInstance().showLoader(R.string.loader_loading);

        // Goes through the static instance, not outer.
        StoreDeliveryFragment.instance.findStoresNearMe();
    }
}
