/*
 * Posted by DeliveryToggleListener; smoothly scrolls the fragment's scroll view to the delivery
 * header's top position.
 */
package com.quiz;

class ScrollToDeliveryRunnable implements Runnable {
	final DeliveryToggleListener listener;

	ScrollToDeliveryRunnable(final DeliveryToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.scrollView.smoothScrollTo(0, listener.header.getTop());
	}
}
