/*
 * Handles the directions button of StoreDetailsFragment. When the maps app is installed, it fills
 * any missing origin coordinates from the device location and opens a maps URL running from origin
 * to the store's destination. Otherwise it shows a dialog whose buttons use CancelDialogListener
 * and InstallMapsDialogListener. Origin values are written back into the fragment, so once set
 * they are reused on later clicks.
 */
package com.quiz;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quiz.util.LocationHelper;
import com.quizclothing.R;

class DirectionsClickListener implements View.OnClickListener {
    /**
     * Package-visible so InstallMapsDialogListener can reach the fragment through it.
     */
    final StoreDetailsFragment outer;

    DirectionsClickListener(StoreDetailsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {

        if( outer.isMapsInstalled() ) {


            outer.currentLocation = LocationHelper.getInstance().getLatLng(outer.context);

            // Origin values passed in as arguments take priority, and only a null origin is
            // filled. With no location fix the value becomes empty, which gives saddr=, in the
            // URL.
            if (outer.originLatitude == null) {
                if (outer.currentLocation != null) {
                    outer.originLatitude = Double.toString(outer.currentLocation.latitude);
                } else {
                    outer.originLatitude = "";
                }
            }

            if (outer.originLongitude == null) {
                if (outer.currentLocation != null) {
                    outer.originLongitude = Double.toString(outer.currentLocation.longitude);
                } else {
                    outer.originLongitude = "";
                }
            }


            // Destination values come from showStoreDetails, which installs this listener, so they
            // are set before any click can arrive.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?" +
                            "saddr=" + outer.originLatitude + "," + outer.originLongitude + "&daddr=" + outer.destinationLatitude + "," + outer.destinationLongitude));

            outer.startActivity(intent);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());

            String message = outer.getResources().getString(R.string.store_details_install_maps);
            builder.setMessage(message);
            // Cancelable, so back or an outside tap also dismisses the dialog.
            builder.setCancelable(true);

            String cancel = outer.getResources().getString(R.string.store_details_cancel_button);

            builder.setNegativeButton(cancel, new CancelDialogListener(this));

            String install = outer.getResources().getString(R.string.store_details_install_button);

            builder.setPositiveButton(install, new InstallMapsDialogListener(this));


            AlertDialog dialog = builder.create();

            dialog.show();

        }
    }
}
