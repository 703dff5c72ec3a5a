package com.quiz;

import android.content.DialogInterface;

/**
 * Dialog button handler whose only action is to cancel the dialog.
 */
class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	CancelDialogClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
