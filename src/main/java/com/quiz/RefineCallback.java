package com.quiz;

import com.quizclothing.R;
import com.quiz.model.FilterManager;
import com.shop.api.listener.MessageCallback;

/**
 * Handles the result of a refine request. It hides the loader, then reloads the filters on success
 * and shows the fragment's values again from them, or shows an error. Nothing runs once the
 * fragment is detached.
 */
class RefineCallback implements MessageCallback {
    final FacetValuesFragment outer;
    RefineCallback(FacetValuesFragment fragment) {
        super();

        outer = fragment;
    }

	@Override
	public void onMessage(String requestSignature, boolean success,
			String message) {
		if (outer.isAdded()) {
			MainActivity.getInstance().hideLoader();
			if (success) {
				FilterManager.loadFilters();
				outer.getFragmentManager().beginTransaction().detach(outer).attach(outer).commit();
			} else {
				MainActivity.getInstance().showResourceAlert(R.string.dialog_loading_error_title, R.string.dialog_product_refine_error_message);
			}
		}
	}

}
