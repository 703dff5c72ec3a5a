/*
 * Closes the dialog it is attached to. The manager uses it for its Cancel button.
 */
package com.quiz;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AddressManagerFragment manager;

    DismissDialogListener(AddressManagerFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
