/*
 * Holds what an ImageLoader reads once, when it is built: the name its holder is tagged with, the
 * Resources for its drawables, and the cache size in bytes.
 */
package com.quiz.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

/**
 * Settings of an ImageLoader: the name its cache is kept under, and the share of the app's memory
 * the cache may fill, a quarter unless set.
 */
public class ImageLoaderConfig {

	final String cacheName;
	final Resources resources;
	private final int memoryClass;
	private float memoryCachePercent = 0.25f;

	public ImageLoaderConfig(Context context, String cacheName) {
		this.cacheName = cacheName;
		resources = context.getApplicationContext().getResources();
		memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/**
	 * A fraction of the app's memory: 0.1f is a tenth.
	 */
	public void setMemoryCachePercent(float percent) {
		// Only loaders created after this call see the new share, because the size is read once in
		// the loader's constructor.
		memoryCachePercent = percent;
	}

	/**
	 * In bytes; for example a tenth of a 64 MB app is 6,710,886.
	 */
	int getMemoryCacheSize() {
		// memoryClass is in megabytes, so 0.25f of 64 gives 16,777,216 bytes; Math.max keeps the
		// result at least 1, as LruCache rejects a size of 0 or less.
		return Math.max(1, Math.round(memoryCachePercent * memoryClass * 1024 * 1024));
	}
}
