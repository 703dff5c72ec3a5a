/*
 * Static helpers that convert dp sizes to pixels and wrap bitmaps in drawables.
 */
package com.quiz.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Pixel sizes on this screen, and bitmaps as drawables.
 */
public class ImageUtils {

	/**
	 * Density-independent pixels to pixels, rounded: 103dp at density 2.0 gives 206.
	 */
	public static int dpToPx(int dp) {
		// Uses the system display metrics, not the app's Resources; for example 3dp at density 1.5
		// is 4.5, which Math.round makes 5.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Null for a null bitmap, as an image not in the cache gives.
	 */
	public static BitmapDrawable toDrawable(Bitmap bitmap, Resources resources) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(resources, bitmap);
	}

	/**
	 * The same as dpToPx.
	 */
	public static int toPixels(int dp) {
		// Kept as a second name for the same conversion, so both give equal results.
		return dpToPx(dp);
	}
}
