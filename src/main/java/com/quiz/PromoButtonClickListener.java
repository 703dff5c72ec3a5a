/*
 * Promo button handler that passes the tap to BasketFragment.applyPromoCode, which checks the
 * field and sends the request.
 */
package com.quiz;

import android.view.View;

class PromoButtonClickListener implements View.OnClickListener {
	final BasketFragment basketFragment;

	PromoButtonClickListener(BasketFragment basketFragment) {
		this.basketFragment = basketFragment;
	}

	@Override
	public void onClick(final View view) {
		basketFragment.applyPromoCode();
	}
}
