/*
 * Acts on the delivery screen's next button. The adapter's selected option is copied to the
 * fragment; store collection then opens the store picker, while any other option is sent to the
 * basket as the delivery method.
 */
package com.quiz;

import android.view.View;

import com.a.a.checkout.Basket;
import com.quizclothing.R;

class NextButtonClickListener implements View.OnClickListener {
    final DeliveryOptionsFragment outer;
    NextButtonClickListener(DeliveryOptionsFragment fragment) {
        super();

        outer = fragment;
    }

    @Override
    public void onClick(View v) {
    	outer.selectedOption = outer.adapter.selected;
    	// Collection is recognised by the display name given in loadDeliveryOptions.
    	if (outer.selectedOption.getName().equals("Collect from store")) {
    		MainActivity.getInstance().showLoader(R.string.loader_loading);
    		outer.fragmentManager.popBackStack();
    		outer.fragmentManager.beginTransaction().replace(R.id.content_frame, new StoreDeliveryFragment()).addToBackStack(null).commit();
    	} else {
    		MainActivity.getInstance().showLoader(R.string.loader_updating);
    		Basket.getInstance().setDeliveryMethod(outer.selectedOption.getId(), DeliveryOptionsFragment.instance);
    	}
    }
}
