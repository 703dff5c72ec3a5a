package com.quiz;

import android.content.DialogInterface;

//class which implements the on click method
class DismissClickListener implements DialogInterface.OnClickListener {

    final CountrySelectorDialogFragment fragment;

    DismissClickListener(CountrySelectorDialogFragment fragment) {
        this.fragment = fragment;
    }//end constructor

    /**
     * Closes the dialog whichever button was pressed; the button index and the held fragment are
     * not used.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }//end onClick(DialogInterface dialog, int which)
}
