package com.quiz.callback;

/**
 * Callback listener for when a selection takes place
 *
 */
public interface SelectionListener {
	/**
	 * Called with the position of the item that was selected.
	 */
	public void onIndexSelected(int index);
}
