/*
 * Opens CustomerDetailsFragment in place of the account screen, adding the change to the back
 * stack so Back returns there.
 */
package com.quiz;

import android.view.View;

import com.quizclothing.R;

class YourDetailsClickListener implements View.OnClickListener {
    final CustomerAccountFragment owner;

    YourDetailsClickListener(CustomerAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragmentManager.beginTransaction().replace(R.id.content_frame, new CustomerDetailsFragment()).addToBackStack(null).commit();
    }
}
