/*
 * Click handler for row tiles that darkens the tapped image and opens the banner by id without
 * checking its navigation type; openItem opens nothing when the type is missing.
 */
package com.quiz;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

class TileClickListener implements View.OnClickListener {
		final HomePageFragment homePage;
		final String itemID;

		TileClickListener(HomePageFragment homePage, String itemID) {
			this.homePage = homePage;
			this.itemID = itemID;
		}

		@Override
		public void onClick(View v) {

			final ImageView imgView = (ImageView) v;
			imgView.getDrawable().setColorFilter(0x77000000,
					PorterDuff.Mode.SRC_ATOP);
			imgView.invalidate();
			homePage.openItem(itemID);

		}

	}
