/*
 * Closes the image viewer by popping the top entry off the activity's support fragment manager
 * back stack.
 */
package com.quiz;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ImageViewerFragment owner;

    CloseClickListener(ImageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
