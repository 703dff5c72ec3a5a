/*
 * Click handler for a custom menu action view that forwards the click to the menu action of the
 * bag item.
 */
package com.quiz;

import android.view.Menu;
import android.view.View;

class MenuItemClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;
	final Menu menu;
	
	MenuItemClickListener(MainActivity activity, Menu menu) {
		this.activity = activity;
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		// Runs the bag item's action as if that item had been selected from the menu.
		menu.performIdentifierAction(activity.bagItem.getItemId(), 0);
	}
}
