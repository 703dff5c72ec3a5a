/*
 * Downloads one banner's image off the main thread, skipping the network when the fragment's image
 * cache already holds it. Back on the main thread, it caches the drawable and counts the load as
 * finished, so HomePageFragment can build its layout after the last one.
 */
package com.quiz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.quiz.model.Banner;
import com.quiz.util.image.ImageUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private String url;
	final HomePageFragment fragment;

	private Banner banner;

	public ImageLoadTask(HomePageFragment fragment, Banner banner) {
		this.fragment = fragment;
		this.banner = banner;
	}

	@Override
	protected Bitmap doInBackground(String... args) {
		// Only the first URL argument is used.
		return loadBitmap(args[0]);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onBitmapLoaded(result);
	}

	protected Bitmap loadBitmap(String url) {
		this.url = url;
		Bitmap bitmap = null;
		try {
			// The cache is keyed by banner.getImage() while the download uses the url argument;
			// startImageLoads passes the same value for both.
			bitmap = fragment.imageLoader.getBitmap(banner.getImage());

			// On a cache miss the URL is opened and the stream decoded; any IOException leaves
			// bitmap null.
			if (bitmap == null) {
				URL imageUrl = new URL(url);
				URLConnection urlcon = imageUrl.openConnection();
				urlcon.connect();
				InputStream stream = urlcon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(stream);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inDither = false;
					options.inInputShareable = true;
					bitmap = BitmapFactory.decodeStream(bis, null, options);
				} finally {
					bis.close();
					stream.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	protected void onBitmapLoaded(Bitmap bitmap) {
		if (banner != null) {

			BitmapDrawable bg = ImageUtils.toDrawable(bitmap, fragment.resources);

			// A failed download is not cached, but it is still counted as finished, so the layout
			// is not held back.
			if (fragment.imageLoader != null && bg != null) {

				fragment.imageLoader.addBitmap(banner.getImage(), bg, false);

			}
			fragment.pendingLoads--;
			fragment.finishIfLoaded();
		}

	}
}
