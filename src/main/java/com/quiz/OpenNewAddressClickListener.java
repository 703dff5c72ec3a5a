/*
 * Opens AddressEditFragment in the main content frame on top of the customer details screen. The
 * transaction goes on the back stack so back returns to the details. The fragment manager is
 * fetched from the owner's activity at click time.
 */
package com.quiz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quizclothing.R;

class OpenNewAddressClickListener implements View.OnClickListener {
    final CustomerDetailsFragment owner;

    OpenNewAddressClickListener(CustomerDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final FragmentManager fragmentManager = owner.getActivity().getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment fragment = new AddressEditFragment();
        fragmentTransaction.replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }
}
