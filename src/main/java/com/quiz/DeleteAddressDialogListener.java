/*
 * Confirms deletion of one address on the customer details screen. On the positive button it shows
 * a loader and flags the fragment as updating addresses, so onCustomerSaved rebuilds the list. It
 * then removes the address at the stored position and saves. Any other button does nothing.
 */
package com.quiz;

import android.content.DialogInterface;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

class DeleteAddressDialogListener implements DialogInterface.OnClickListener {
    final CustomerDetailsFragment owner;
    final int position;

    DeleteAddressDialogListener(CustomerDetailsFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                MainActivity.getInstance().showLoader(R.string.loader_deleting);
                owner.updatingAddress = true;
                Customer.getInstance().removeAddress(position);
                Customer.getInstance().save(CustomerDetailsFragment.instance);
                break;
        }
    }
}
