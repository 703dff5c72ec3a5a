package com.quiz;

import android.view.View;
import android.widget.AdapterView;

/**
 * Country selection item click callback.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final CountrySelectorDialogFragment pickerFragment;

	/**
	 * Sole constructor.
	 * @param picker
	 *            parent picker fragment
	 */
	ListItemClickListener(final CountrySelectorDialogFragment picker) {
		pickerFragment = picker;
	}

	/**
	 * User selected a country - pass it to the fragment that opened the picker, then close the picker.
	 * @param parent
	 *            the AdapterView for this listener
	 * @param view
	 *            the View that was clicked within the AdapterView
	 * @param position
	 *            the position of the view in the adapter
	 * @param id
	 *            the row id of the item that was clicked
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Modes are checked in order, and the first one set receives the country. The names list
		// and codes array are read at the same position, so they must line up.
		if (pickerFragment.updatingBillingCountry) {
			CustomerCreateAddressFragment addressFragment = CustomerCreateAddressFragment.getInstance();
			if(addressFragment != null) {
				addressFragment.setBillingCountry(pickerFragment.countries.get(position), pickerFragment.countryCodes[position]);
				if(pickerFragment.getShowsDialog()) {
					// Shown as a dialog, the picker leaves the target resumed beneath it, so
					// onResume is called by hand to refresh it.
					addressFragment.onResume();
				}
			}
		} else if (pickerFragment.updatingDeliveryCountry) {
			CustomerCreateAddressFragment addressFragment = CustomerCreateAddressFragment.getInstance();
			if(addressFragment != null) {
				addressFragment.setDeliveryCountry(pickerFragment.countries.get(position), pickerFragment.countryCodes[position]);
				if(pickerFragment.getShowsDialog()) {
					addressFragment.onResume();
				}
			}
		} else if (pickerFragment.updatingAddressCountry) {
			AddressEditFragment addressFragment = AddressEditFragment.getInstance();
			if(addressFragment != null) {
				addressFragment.setCountry(pickerFragment.countries.get(position), pickerFragment.countryCodes[position]);
				if(pickerFragment.getShowsDialog()) {
					addressFragment.onResume();
				}
			}
		}

		// Closes the picker the way it was opened: popped from the back stack when it fills the
		// content frame, dismissed when it is shown as a dialog.
		if(!pickerFragment.getShowsDialog()) {
			pickerFragment.fragmentManager.popBackStackImmediate();
		} else {
			CountrySelectorDialogFragment.instance.getDialog().dismiss();
		}
	}
}
