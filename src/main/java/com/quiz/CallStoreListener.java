/*
 * Opens the dialler when the owning StoreDetailsFragment's call button is tapped, building the URI
 * from a string resource prefix followed by phoneNumber.
 */
package com.quiz;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.quizclothing.R;

class CallStoreListener implements View.OnClickListener {
    private final StoreDetailsFragment outer;

    CallStoreListener(StoreDetailsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {

        // Devices without telephony do nothing here, and StoreDetailsFragment also hides the call
        // button on them.
        if(outer.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {


            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(outer.getResources().getString(R.string.store_details_tel)+outer.phoneNumber));
            outer.startActivity(intent);
        }

    }
}
