/*
 * Receives the zero-based position of a page each time that page becomes the current one.
 */
package com.quiz.util.pagerzoom.gallerywidget;

/**
 * Told by ImageGalleryAdapter of each page that becomes the current one.
 */
public interface ImagePageCallback {

	void onPageSelected(int index);
}
