/*
 * Receives the date chosen in the expiry dialog, stores it on the fragment as MM/YYYY and shows
 * the same text on the expiry button.
 */
package com.quiz;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ExpiryDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final ExpiryDateClickListener parent;
	
	ExpiryDateSetListener(ExpiryDateClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// monthOfYear is zero-based, so 0 is stored as "01" and 11 as "12". The year is printed in
		// full, not as two digits.
		parent.fragment.expiryDate = String.format("%02d/%02d", monthOfYear+1, year);
		parent.fragment.expiryDateButton.setText(parent.fragment.expiryDate);
	}
}
