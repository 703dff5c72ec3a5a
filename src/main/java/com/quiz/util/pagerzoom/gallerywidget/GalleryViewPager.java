/*
 * Adds no behaviour of its own; its only constructor takes attributes, so it is built by layout
 * inflation and not in code.
 */
package com.quiz.util.pagerzoom.gallerywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the full-screen image viewer; its pages come from ImageGalleryAdapter.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
