/*
 * Shows images from URLs in ImageViews. loadImage either draws a cached drawable at once or starts
 * a LoadTask on the shared thread pool. The task's result is cached by URL and drawn only if the
 * view still waits for that task. The loads map ties each view to its single live task, so a
 * reused view never receives a stale image, and pause and release cancel everything in it.
 * Instances come only from getInstance or create, which park the loader in a LoaderHolder fragment
 * tagged from the cache name, so all callers using one name share one cache.
 */
package com.quiz.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs into ImageViews in the background and keeps them, by URL, in a memory
 * cache of the size its config gives. Each loader is kept under its cache name in a retained
 * fragment of the FragmentManager, so its cache outlives the activity being made again.
 */
public class ImageLoader {

	private final LruCache<String, BitmapDrawable> memoryCache;
	private final ImageLoaderConfig config;

	/**
	 * The load running for each view; a view's newer load replaces its older one.
	 */
	private final Map<ImageView, LoadTask> loads = new HashMap<ImageView, LoadTask>();

	private ImageLoader(ImageLoaderConfig config) {
		this.config = config;
		// The bound is in bytes because sizeOf weighs each entry by its bitmap's byte count: a
		// 16,777,216-byte limit holds four 1000 by 1000 ARGB_8888 bitmaps of 4,000,000 bytes each,
		// and the least recently used one is dropped when a fifth arrives.
		memoryCache = new LruCache<String, BitmapDrawable>(config.getMemoryCacheSize()) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * The loader already kept under the config's cache name, or a new one.
	 */
	public static ImageLoader getInstance(FragmentManager fragmentManager, ImageLoaderConfig config) {
		// When a loader already exists under the cache name, it is returned as it is, and the
		// memory size of the config passed here is not used.
		LoaderHolder holder = (LoaderHolder) fragmentManager.findFragmentByTag(getTag(config));
		// A holder that the FragmentManager rebuilt by name after the process restarted has a null
		// loader, so a new loader is made and put into that holder.
		if (holder != null && holder.loader != null) {
			return holder.loader;
		}
		return create(fragmentManager, config);
	}

	/**
	 * Always a new loader with an empty cache, kept in place of any older one of that name.
	 */
	public static ImageLoader create(FragmentManager fragmentManager, ImageLoaderConfig config) {
		ImageLoader loader = new ImageLoader(config);
		LoaderHolder holder = (LoaderHolder) fragmentManager.findFragmentByTag(getTag(config));
		if (holder == null) {
			holder = new LoaderHolder();
			// commitAllowingStateLoss lets this run even after the activity has saved its state;
			// the transaction is carried out later, not during this call.
			fragmentManager.beginTransaction().add(holder, getTag(config)).commitAllowingStateLoss();
		}
		holder.loader = loader;
		return loader;
	}

	private static String getTag(ImageLoaderConfig config) {
		return "ImageLoader:" + config.cacheName;
	}

	/**
	 * Null when nothing is cached under the key (or the key is null).
	 */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		BitmapDrawable drawable = memoryCache.get(key);
		return drawable == null ? null : drawable.getBitmap();
	}

	/**
	 * Without replace, an image already cached under the key is kept.
	 */
	public void addBitmap(String key, BitmapDrawable drawable, boolean replace) {
		if (replace || memoryCache.get(key) == null) {
			memoryCache.put(key, drawable);
		}
	}

	/**
	 * A cached image is shown at once. Otherwise the view is cleared, and the image is fetched in
	 * the background, cached, and shown if the view has not been given another URL meanwhile. A
	 * URL that fails to load leaves the view empty.
	 */
	public void loadImage(String url, ImageView imageView) {
		// Cancelling first keeps at most one task per view. cancel(true) interrupts the fetch, and
		// a cancelled AsyncTask never reaches onPostExecute, so its image is not cached either.
		LoadTask previous = loads.remove(imageView);
		if (previous != null) {
			previous.cancel(true);
		}

		BitmapDrawable cached = url == null ? null : memoryCache.get(url);
		// Setting null when nothing is cached clears any image left from the view's previous URL
		// while the new one loads.
		imageView.setImageDrawable(cached);
		if (cached == null && url != null) {
			LoadTask task = new LoadTask(url, imageView);
			loads.put(imageView, task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Stops the loads under way; their views stay as they are. Later loads run as usual.
	 */
	public void pause() {
		// Cancelled tasks never remove themselves from the map, so it is emptied here.
		for (LoadTask task : new ArrayList<LoadTask>(loads.values())) {
			task.cancel(true);
		}
		loads.clear();
	}

	/**
	 * Stops the loads under way and empties the cache.
	 */
	public void release() {
		pause();
		memoryCache.evictAll();
	}

	/**
	 * Fetches one URL with a plain GET; the result comes back on the main thread.
	 */
	private class LoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

		private final String url;
		private final ImageView imageView;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream stream = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					// decodeStream gives null for data it cannot decode; the view then stays empty
					// and nothing is cached.
					return bitmap == null ? null : new BitmapDrawable(config.resources, bitmap);
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BitmapDrawable drawable) {
			if (drawable != null) {
				// The image is cached even when the view has since moved on, so a later request
				// for this URL is served at once.
				memoryCache.put(url, drawable);
			}
			// The check is by identity, not presence: a newer task for the same view must be
			// neither removed nor overwritten.
			if (loads.get(imageView) == this) {
				loads.remove(imageView);
				imageView.setImageDrawable(drawable);
			}
		}
	}

	/**
	 * Keeps a loader across the activity being made again. Public, as the FragmentManager makes it
	 * again by name.
	 */
	public static class LoaderHolder extends Fragment {

		ImageLoader loader;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A retained fragment comes through a configuration change as the same object, which
			// keeps its loader and with it the cache.
			setRetainInstance(true);
		}
	}
}
