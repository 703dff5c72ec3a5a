package com.quiz.callback;

/**
 * Callback that passes a name value pair back
 *
 */
public interface NamedValueListener {
	/**
	 * Passes back an index with a string value.
	 */
	void onNamedValue(int index, String value);
}
