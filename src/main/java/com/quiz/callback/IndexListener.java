package com.quiz.callback;

/**
 * Callback that passes selected index back
 *
 */
public interface IndexListener {
	/**
	 * Receives the position of an item that changed or was removed.
	 */
	public void onIndexChanged(int index);
	public void onIndexRemoved(int index);
}
