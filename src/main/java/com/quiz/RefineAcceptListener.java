/*
 * Accept button of RefineFragment: marks the shared filter state changed, applies the pending
 * changes through FilterManager, then pops the refine screen off the back stack.
 */
package com.quiz;

import android.view.View;

import com.quiz.model.FilterManager;

class RefineAcceptListener implements View.OnClickListener {
    private final RefineFragment outer;

    RefineAcceptListener(RefineFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        FilterManager.getInstance().setChanged(true);
        FilterManager.getInstance().applyChanges();
        outer.getActivity().getSupportFragmentManager().popBackStack();
    }
}
