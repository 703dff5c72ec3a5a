/*
 * Opens a date picker for the card expiry, seeded with the date captured when the fragment bound
 * its views, and hands the picked value to ExpiryDateSetListener. Before showing the dialog,
 * reflection finds the dialog's private date picker and hides its day control, so only month and
 * year are offered.
 */
package com.quiz;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

class ExpiryDateClickListener implements View.OnClickListener {
	
	/**
	 * Initial picker date. month is zero-based, as returned by Calendar.MONTH.
	 */
	final int year;
	final int month;
	final int day;
	final PaymentDetailsFragment fragment;

	ExpiryDateClickListener(PaymentDetailsFragment fragment, int year, int month, int day) {
		this.fragment = fragment;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	@Override
	public void onClick(View v) {

		// getActivity() is read at click time, so the fragment must still be attached when the
		// button is tapped.
		DatePickerDialog dialog = new DatePickerDialog(fragment.getActivity(), new ExpiryDateSetListener(this), year, month, day);

		// Hide the day field so that only month and year can be picked
		try {

			Field[] datePickerDialogFields = dialog.getClass()
					.getDeclaredFields();

			for (Field datePickerDialogField : datePickerDialogFields) {

				if (datePickerDialogField.getName().equals("mDatePicker")) {

					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dialog);
					Field datePickerFields[] = datePickerDialogField.getType()
							.getDeclaredFields();

					// Two day-field names are checked because the platform's DatePicker has used
					// either. If neither matches or reflection throws, the exception is caught and
					// the dialog still shows with the day visible.
					for (Field datePickerField : datePickerFields) {

						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {

		}

		dialog.show();

	}

}
