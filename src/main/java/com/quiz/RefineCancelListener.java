/*
 * Cancel button of RefineFragment: resets the shared FilterManager state, then pops the refine
 * screen off the back stack without applying anything.
 */
package com.quiz;

import android.view.View;

import com.quiz.model.FilterManager;

class RefineCancelListener implements View.OnClickListener {
    private final RefineFragment outer;

    RefineCancelListener(RefineFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        FilterManager.getInstance().reset();

        outer.getActivity().getSupportFragmentManager().popBackStack();
    }
}
