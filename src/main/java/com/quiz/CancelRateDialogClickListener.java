/*
 * Closes the rate prompt with cancel rather than dismiss, so any cancel listener on the dialog
 * runs too; no store page is opened.
 */
package com.quiz;

import android.content.DialogInterface;

/**
 * Cancel button of the rate prompt; its only action is to cancel the dialog.
 */
class CancelRateDialogClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	CancelRateDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
