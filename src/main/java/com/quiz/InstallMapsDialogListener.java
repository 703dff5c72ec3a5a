/*
 * Positive button of the install-maps dialog: opens the URL held in a string resource through the
 * store fragment, then finishes the hosting activity. It reaches the fragment through
 * DirectionsClickListener's outer field.
 */
package com.quiz;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quizclothing.R;

class InstallMapsDialogListener implements DialogInterface.OnClickListener {
    private final DirectionsClickListener outer;

    InstallMapsDialogListener(DirectionsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(outer.outer.getResources().getString(R.string.store_details_google_maps_url)));

        outer.outer.startActivity(intent);
        //Kill Activity
        outer.outer.getActivity().finish();
    }
}
