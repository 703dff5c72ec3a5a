/*
 * Marks the address edit screen's country as changed and swaps the content frame for the country
 * selector, pushed onto the back stack so back returns to the form.
 */
package com.quiz;

import android.os.Bundle;
import android.view.View;

import com.quizclothing.R;

/**
 * Opens the country selector from AddressEditFragment.
 */
class ShowCountryClickListener implements android.view.View.OnClickListener {
	final AddressEditFragment fragment;

	ShowCountryClickListener(AddressEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Set before the selector opens, so it stays true even if the user backs out without
		// picking a country.
		fragment.countryChanged = true;
		
		CountrySelectorDialogFragment countrySelector = new CountrySelectorDialogFragment();
		
		Bundle args = new Bundle();
		// The selector reads this flag under exactly this key.
		args.putBoolean("currentlyUpdatingAddressCountry", true);
		countrySelector.setArguments(args);
		
		fragment.fragmentManager.beginTransaction()
		.replace(R.id.content_frame, countrySelector)
		.addToBackStack(null)
		.commit();
	}
}
