/*
 * Closes the address lookup dialog through the DialogInterface it is handed, and calls nothing on
 * the lookup fragment it holds.
 */
package com.quiz;

import android.content.DialogInterface;

/**
 * Handler for the lookup dialog's Cancel button. It dismisses the dialog without choosing an
 * address.
 */
class CancelLookupDialogListener implements DialogInterface.OnClickListener {

    final AddressLookupSelectorFragment lookupFragment;

    CancelLookupDialogListener(AddressLookupSelectorFragment lookupFragment) {
        this.lookupFragment = lookupFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
