/*
 * Builds one plain ImageView per page when the pager asks for it and removes it when the pager
 * lets it go, so each page's view is also its key object. When the images list is not null, it
 * alone decides the page count and content, even if it is empty; urls is read only when images is
 * null.
 */
package com.quiz.util.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quiz.MainActivity;
import com.quiz.callback.NamedValueListener;

import java.util.List;

/**
 * Pages of images for a ViewPager: the given drawables or, when there are none, the images at the
 * given URLs, loaded by the main activity's ImageLoader. Each page is 1/columns of the pager's
 * width, so `columns` images show at once. A tap on an image calls the listener's
 * onNamedValue(position, id), with that image's id, or null when no ids are given.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private NamedValueListener listener;
	private List<String> urls;
	private List<BitmapDrawable> images;
	private List<String> ids;
	private int columns;

	public ImagePagerAdapter(Context context, NamedValueListener listener, List<String> urls,
			List<BitmapDrawable> images, List<String> ids, int columns) {
		this.context = context;
		this.listener = listener;
		this.urls = urls;
		this.images = images;
		this.ids = ids;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		// A non-null but empty images list gives no pages, whatever urls holds; urls must be
		// non-null whenever images is null.
		return images != null ? images.size() : urls.size();
	}

	@Override
	public float getPageWidth(int position) {
		// With columns 3, each page takes 0.333 of the pager's width and three show side by side;
		// columns must be above 0.
		return 1.0f / columns;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (images != null) {
			imageView.setImageDrawable(images.get(position));
		} else {
			// Loads through the ImageLoader of the instance MainActivity.getInstance() returns, so
			// that activity must exist whenever pages are built.
			MainActivity.getInstance().imageLoader.loadImage(urls.get(position), imageView);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured for each page, so a tap reports that page's own index; ids,
				// when given, must be as long as the list that sets the count.
				listener.onNamedValue(position, ids != null ? ids.get(position) : null);
			}
		});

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
}
