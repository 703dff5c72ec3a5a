/*
 * Posted by onPageSelected; smoothly scrolls the fragment's scroll view to the gallery pager's top
 * position.
 */
package com.quiz;

class ScrollToGalleryRunnable implements Runnable {
	final ProductDetailFragment fragment;

	ScrollToGalleryRunnable(ProductDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.scrollView.smoothScrollTo(0, fragment.galleryPager.getTop());
	}
}
