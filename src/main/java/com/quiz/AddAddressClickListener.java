package com.quiz;

import android.view.View;

import com.quizclothing.R;

/**
 * Opens the blank address edit form. A manager shown as a dialog is dismissed first. The form
 * goes on the back stack, so Back returns to the previous screen.
 */
class AddAddressClickListener implements View.OnClickListener
{
    final AddressManagerFragment manager;

    AddAddressClickListener(AddressManagerFragment manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View v)
    {
        if(manager.getShowsDialog() == true)
        {
            manager.instance.getDialog().dismiss();
        }

        manager.fragmentManager.beginTransaction()
                .replace(R.id.content_frame, new AddressEditFragment())
                .addToBackStack(null)
                .commit();
    }

}
