package com.quiz;

import android.content.DialogInterface;

import com.a.a.checkout.Customer;
import com.quizclothing.R;

/**
 * Handles both buttons of the delete prompt for one row. index is the row position captured when
 * the prompt was opened.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final AddressManagerFragment manager;
    final int index;

    DeleteConfirmListener(AddressManagerFragment manager, int index) {

        this.manager = manager;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                //Yes button clicked
                MainActivity.getInstance().showLoader(R.string.loader_deleting);

                // Removes the address locally, then saves with the manager's static instance as
                // the callback. onCustomerSaved redraws the list and hides the loader.
                Customer.getInstance().removeAddress(index);
                Customer.getInstance().save(manager.instance);

                break;
            // No leaves the addresses untouched, and the prompt closes.
            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        }
    }
}
