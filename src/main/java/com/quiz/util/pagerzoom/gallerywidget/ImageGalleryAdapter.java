/*
 * Builds a fresh full-page ImageView for each URL and hands it to the ImageLoader, which tracks
 * each load per view. setPrimaryItem turns the pager's repeated layout calls into a single
 * onPageSelected call each time the current position changes. urls must not be null.
 */
package com.quiz.util.pagerzoom.gallerywidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quiz.util.image.ImageLoader;

import java.util.List;

/**
 * One full-page image per URL, loaded by the given ImageLoader. The page callback, if set, hears
 * of each page that becomes the current one.
 */
public class ImageGalleryAdapter extends PagerAdapter {

	private Context context;
	private List<String> urls;
	private ImageLoader imageLoader;
	private ImagePageCallback pageCallback;
	/**
	 * Starts at -1, which no page has, so the first page made primary is reported, even page 0.
	 */
	private int currentPosition = -1;

	public ImageGalleryAdapter(Context context, List<String> urls, ImageLoader imageLoader) {
		this.context = context;
		this.urls = urls;
		this.imageLoader = imageLoader;
	}

	public void setPageCallback(ImagePageCallback callback) {
		pageCallback = callback;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The view is new for every page, so the load started here is tracked apart from other
		// pages; if the page is removed before its image arrives, the image is still drawn into
		// the detached view.
		imageLoader.loadImage(urls.get(position), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The pager calls this on every layout; the callback hears only of a change of page.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The same position arrives again on every layout, so only a differing one is reported. A
		// callback set later hears only of changes after it was set.
		if (position != currentPosition) {
			currentPosition = position;
			if (pageCallback != null) {
				pageCallback.onPageSelected(position);
			}
		}
	}
}
