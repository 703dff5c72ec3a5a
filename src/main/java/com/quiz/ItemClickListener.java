/*
 * Click handler for single full-width banners: when the banner has a navigation type, it darkens
 * the tapped image with a colour filter and opens the banner by id.
 */
package com.quiz;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.quiz.model.Banner;

class ItemClickListener implements View.OnClickListener{
	final HomePageFragment fragment;
	final Banner banner;
	final String itemID;
	
	ItemClickListener (HomePageFragment fragment, Banner banner, String itemID){
		this.fragment = fragment;
		this.banner = banner;
		this.itemID = itemID;
	}
	
	@Override
	public void onClick(View v) {
		if (banner.getNavigationType() != null) {
			final ImageView imgView = (ImageView) v;
			imgView.getDrawable().setColorFilter(0x77000000,
					PorterDuff.Mode.SRC_ATOP);
			imgView.invalidate();
			fragment.openItem(itemID);
		}
	}
}
