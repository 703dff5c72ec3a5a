/*
 * Builds an ACTION_SEND intent from the owner's loaded product and starts it from the fragment
 * through a chooser titled with the product name.
 */
package com.quiz;

import android.content.Intent;
import android.view.View;

/**
 * Offers the product's web address, with its name as the subject, to the apps that can send
 * text, through the system chooser. Before the product has loaded the tap does nothing.
 */
class ShareClickListener implements View.OnClickListener {

	final ProductDetailFragment owner;

	ShareClickListener(ProductDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// product is read when the button is tapped, so the share uses whichever product the
		// fragment holds at that moment.
		if (owner.product != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, owner.product.getName());
			intent.putExtra(Intent.EXTRA_TEXT, owner.product.getUrl());
			owner.startActivity(Intent.createChooser(intent, owner.product.getName()));
		}
	}
}
