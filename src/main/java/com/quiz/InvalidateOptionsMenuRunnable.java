/*
 * Runnable that asks the activity to rebuild its options menu when the posted task runs.
 */
package com.quiz;

class InvalidateOptionsMenuRunnable implements Runnable {
	final MainActivity activity;
	
	InvalidateOptionsMenuRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.supportInvalidateOptionsMenu();
	}
}
