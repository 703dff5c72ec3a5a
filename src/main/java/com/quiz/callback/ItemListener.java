package com.quiz.callback;

import com.quiz.ContentType;

/**
 * Callback that passes a content type back
 *
 */
public interface ItemListener {
	/**
	 * Called with the ContentType once one has been received.
	 */
	void onItemReceived(ContentType type);
}
