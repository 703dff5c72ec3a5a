/*
 * Handles every basket row's plus button. It disables the button, shows the updating loader and
 * reads the row position from the button's tag. It then asks BasketFragment to raise that item's
 * quantity and re-enables the button when the call returns.
 */
package com.quiz.adapter;

import android.view.View;

import com.quiz.BasketFragment;
import com.quiz.MainActivity;
import com.quizclothing.R;

class IncrementQuantityClickListener implements View.OnClickListener {

    final BasketAdapter adapter;

    IncrementQuantityClickListener(BasketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        MainActivity mainActivity = MainActivity.getInstance();
        mainActivity.showLoader(R.string.loader_updating);
        Integer position = (Integer) v.getTag();
        BasketFragment.getInstance().incrementItemQuantity(position);
        v.setEnabled(true);
    }
}
