/*
 * Posted by DescriptionToggleListener; smoothly scrolls the fragment's scroll view to the
 * description header's top position.
 */
package com.quiz;

class ScrollToDescriptionRunnable implements Runnable {
	final DescriptionToggleListener listener;

	ScrollToDescriptionRunnable(final DescriptionToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.scrollView.smoothScrollTo(0, listener.header.getTop());
	}
}
