package com.quiz.callback;

/**
 * Callback for when an operation has completed
 *
 */
public interface CompletionListener {
	/**
	 * Called when the operation finishes; it carries no result or error.
	 */
	void onComplete();
}
