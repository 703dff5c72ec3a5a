/*
 * Negative-button handler of the install-maps dialog built in DirectionsClickListener; it only
 * dismisses the dialog.
 */
package com.quiz;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final DirectionsClickListener outer;

    CancelDialogListener(DirectionsClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
