/*
 * Editor listener on the promo code field. The keyboard's send action applies the code and returns
 * true to consume the event; any other action returns false, so default handling still runs.
 */
package com.quiz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PromoCodeEditorListener implements TextView.OnEditorActionListener {
	final BasketFragment basketFragment;

	PromoCodeEditorListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			basketFragment.applyPromoCode();
			return true;
		}

		return false;
	}
}
