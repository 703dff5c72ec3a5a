package com.quiz;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.quiz.model.Banner;

/**
 * Handles taps on a full-width banner. Banners without a navigation type ignore the tap; others
 * are darkened as press feedback, then opened.
 */
class ItemClickListener implements View.OnClickListener{
	final HomePageFragment f;
	final Banner b;
	final String itemID;
	
	ItemClickListener (HomePageFragment f, Banner b, String itemID){
		this.f = f;
		this.b = b;
		this.itemID = itemID;
	}
	
	@Override
	public void onClick(View v) {
		if (b.getNavigationType() != null) {
			final ImageView imgView = (ImageView) v;
			imgView.getDrawable().setColorFilter(0x77000000,
					PorterDuff.Mode.SRC_ATOP);
			imgView.invalidate();
			f.openItem(itemID);
		}
	}
}
