/*
 * Posted task that restores drawer list focus and selection after an expanded menu has redrawn.
 */
package com.quiz;

class FocusSelectionRunnable implements Runnable {
	final NavigationItemClickListener parent;
	final int position;
	
	FocusSelectionRunnable(NavigationItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void run() {
		parent.activity.drawerList.requestFocusFromTouch();
		// Selects the row just above the clicked one, so a click at position 3 selects row 2.
		parent.activity.drawerList.setSelection(position - 1);
		parent.activity.drawerList.requestFocus();
	}
}
