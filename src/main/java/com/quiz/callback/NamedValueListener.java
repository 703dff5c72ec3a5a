package com.quiz.callback;

/**
 * Callback that passes a name value pair back
 *
 */
public interface NamedValueListener {
	/**
	 * Passes back an index with a string value; the parameter is named type.
	 */
	void onNamedValue(int index, String type);
}
