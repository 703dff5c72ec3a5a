/*
 * Drops its drawable when it is detached, before ImageView's own detach handling runs.
 */
package com.quiz.util.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that lets go of its image when it leaves the window, so the bitmap can be freed
 * once the cache drops it. Every user sets the image again when the view is next shown.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing first leaves the detached view without a reference to the bitmap; nothing puts
		// the image back on reattach.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
