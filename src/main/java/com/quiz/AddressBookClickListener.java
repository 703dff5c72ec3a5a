package com.quiz;

import android.view.View;

import com.quizclothing.R;

class AddressBookClickListener implements View.OnClickListener {
    final CustomerAccountFragment owner;

    AddressBookClickListener(CustomerAccountFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        AddressManagerFragment f = new AddressManagerFragment();
        // Opened from the account menu with selection turned off. Back returns here.
        f.setSelectable(false);
        owner.fragmentManager.beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commit();
    }
}
