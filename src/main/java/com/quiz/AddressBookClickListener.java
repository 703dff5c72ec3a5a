/*
 * Opens AddressManagerFragment with setSelectable(false) in place of the account screen, adding
 * the change to the back stack so Back returns to the account menu.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;

class AddressBookClickListener implements View.OnClickListener {
    final CustomerAccountFragment owner;

    AddressBookClickListener(CustomerAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AddressManagerFragment manager = new AddressManagerFragment();
        manager.setSelectable(false);
        owner.fragmentManager.beginTransaction().replace(R.id.content_frame, manager).addToBackStack(null).commit();
    }
}
