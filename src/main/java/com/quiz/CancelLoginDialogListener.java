/*
 * Dismisses the login dialog when its button is pressed and changes no other state.
 */
package com.quiz;

import android.content.DialogInterface;

class CancelLoginDialogListener implements DialogInterface.OnClickListener {
    final CustomerLoginDialogFragment owner;

    CancelLoginDialogListener(CustomerLoginDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }
}
