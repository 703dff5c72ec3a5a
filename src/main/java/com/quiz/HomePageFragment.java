/*
 * Builds a screen of banner images from a JSON list of banner groups, and opens a banner's
 * destination when it is tapped. The list comes from the "holders" argument or, given only a
 * "target" argument, from a navigation request answered in onResponse. startImageLoads starts one
 * ImageLoadTask per banner and counts it in pendingLoads; each finished task lowers the count and
 * calls finishIfLoaded, which runs buildLayout at zero. buildLayout reads the bitmaps back from
 * imageLoader by image URL. Click listeners and onNamedValue route to openItem, and each pager
 * gets an AutoScrollTask on the shared pageTimer, which stopAutoScroll cancels.
 */
package com.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.Basket;
import com.a.a.checkout.JsonResponse;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.callback.ItemListener;
import com.quiz.callback.NamedValueListener;
import com.quiz.model.Banner;
import com.quiz.model.BannerGroup;
import com.quiz.model.BannerGroupList;
import com.quiz.model.NavigationType;
import com.quiz.util.CirclePageIndicator;
import com.quiz.util.ImageViewPager;
import com.quiz.util.font.TextViewFont;
import com.quiz.util.image.ImageLoader;
import com.quiz.util.image.ImageLoaderConfig;
import com.quiz.util.image.ImagePagerAdapter;
import com.quiz.util.image.ImageUtils;
import com.quizclothing.R;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.ProductRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements ResponseCallback,
		NamedValueListener {

	/**
	 * Groups taken from bannerSet; openItem walks them, so startImageLoads or buildLayout must
	 * have set this before any tap.
	 */
	private List<BannerGroup> sections;
	private View rootView;
	private LinearLayout container;
	private Timer pageTimer;
	/**
	 * Set in onCreateView; ImageLoadTask reads it to turn downloaded bitmaps into drawables.
	 */
	protected Resources resources;
	/**
	 * Kept while the fragment lives. When it is already set, onCreateView rebuilds straight from
	 * the image cache instead of downloading again.
	 */
	private BannerGroupList bannerSet;
	/**
	 * Shared bitmap cache keyed by banner image URL: ImageLoadTask checks and fills it, and
	 * buildLayout reads from it.
	 */
	ImageLoader imageLoader;
	private JSONArray holders = null;
	/**
	 * Downloads still outstanding: raised once per task started, lowered in
	 * ImageLoadTask.onBitmapLoaded, and the layout is built when it returns to zero.
	 */
	int pendingLoads = 0;
	/**
	 * Page counter shared by every AutoScrollStep of this fragment, whichever pager it drives.
	 */
	int currentPage = 0;
	/**
	 * Filled by onResponse; buildLayout shows the title bar only when this is non-null.
	 */
	private String title = null;
	private ItemListener updateListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ItemListener; otherwise attaching fails with a
		// ClassCastException that names the activity.
		try {
			updateListener = (ItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ItemListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called at all.
		setHasOptionsMenu(true);
		// Uses getActivity(), which is available because onAttach has already run.
		initImageLoader();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Only refreshes the basket count once a basket id exists; nothing is inflated into the
		// menu here.
		if (Basket.getInstance().getBasketId() != null) {
			MainActivity.getInstance()
					.updateBasketCount(Basket.getInstance().getTotalCount());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_home_page, container,
				false);

		// Both values come from the arguments bundle, which must be set. The branches below give
		// precedence to an existing bannerSet, then holders, then target.
		String bannerString = (String) getArguments().get("holders");
		String target = (String) getArguments().get("target");
		resources = getActivity().getResources();

		if (bannerSet != null) {
			buildLayout();
			AnalyticsTracker.getInstance().trackPageView("home");
		} else if (bannerString != null) {
			JSONArray bannerArray = null;
			try {
				// On a parse error the trace is printed and BannerGroupList receives null.
				bannerArray = new JSONArray(bannerString);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			bannerSet = new BannerGroupList(bannerArray);

			if (bannerSet != null) {

				startImageLoads();
			}
			AnalyticsTracker.getInstance().trackPageView("home");
		} else if (target != null) {
			// With no banners yet, they are requested by target; the reply arrives in onResponse,
			// and the loader shown here is hidden by finishIfLoaded or by the error path.
			ProductRequest.getInstance().requestNavigation(this, target);
			MainActivity.getInstance()
					.showLoader(R.string.loader_loading);
		}

		// Reported on every path, even while downloads are still pending.
		updateListener.onItemReceived(ContentType.Default);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseImages();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling first keeps timer steps from driving pagers that belong to the destroyed
		// view.
		stopAutoScroll();
		// Clearing the drawables drops the views' references to cached bitmaps. If the layout was
		// never built, container is null, the list holds only null, and the instanceof check skips
		// it.
		ArrayList<View> viewArray = collectViews(container);

		for (View v : viewArray) {
			if (v instanceof ImageView) {
				((ImageView) v).setImageDrawable(null);
			}
		}
	}

	/**
	 * Shows the loader, then starts one download per banner across all groups.
	 */
	private void startImageLoads() {
		MainActivity.getInstance()
				.showLoader(R.string.loader_loading);

		sections = bannerSet.getGroups();

		for (int i = 0; i < sections.size(); i++) {

			List<Banner> banners = sections.get(i).getBanners();

			for (int j = 0; j < banners.size(); j++) {
				final Banner banner = banners.get(j);
				new ImageLoadTask(this, banner).execute(banner.getImage());
				// When this runs on the main thread, onPostExecute cannot run until the loop
				// returns, so the count cannot reach zero before every task is counted.
				pendingLoads++;

			}
		}

	}

	/**
	 * Called after each download; only the call that finds the count at zero builds the layout and
	 * hides the loader.
	 */
	final void finishIfLoaded() {

		if (pendingLoads == 0) {

			buildLayout();
			MainActivity.getInstance().hideLoader();
		}

	}

	/**
	 * Fills the container from bannerSet, one group per index i. A group with one banner becomes a
	 * full-width image; more banners than columns become an auto-scrolling pager; otherwise the
	 * banners share one horizontal row as tiles. Sizes come from the screen width and each
	 * bitmap's aspect ratio.
	 */
	@SuppressLint("NewApi")
	private void buildLayout() {

		// Download callbacks can arrive after the fragment has left its activity, and every step
		// below needs getActivity().
		if (getActivity() == null)
			return;

		ImageViewPager viewPager;

		container = (LinearLayout) rootView
				.findViewById(R.id.homepage_container);
		if (title != null) {
			LinearLayout topContainer = (LinearLayout) rootView
					.findViewById(R.id.homepage_title_container);
			((TextViewFont) rootView.findViewById(R.id.home_page_title))
					.setText(title);
			topContainer.setVisibility(LinearLayout.VISIBLE);
		}
		// The title is shown even when there are no banners to lay out.
		if (bannerSet == null)
			return;

		sections = bannerSet.getGroups();
		if (sections == null) {
			return;
		}

		for (int i = 0; i < sections.size(); i++) {

			BannerGroup section = sections.get(i);
			if (section == null) {
				continue;
			}
			final LinearLayout row = new LinearLayout(getActivity());

			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			row.setLayoutParams(layoutParams);
			final String tag = "Adjacent" + i;

			row.setTag("Adjacent" + i);
			// The tag check keeps a second row for group i out of a container that already has
			// one.
			if (container.findViewWithTag(tag) == null) {

				container.addView(row, i);

			}

			BitmapDrawable bg;
			final List<Banner> banners = section.getBanners();
			if (banners == null) {
				continue;
			}

			// Width is the screen width and height follows the image's aspect ratio; for example,
			// a 1080 px screen and a 600x300 image give unitHeight 0.5 and a height of 540. With
			// no cached drawable the params stay 0x0, so the view takes no space.
			if (banners.size() == 1) {
				Banner b = banners.get(0);

				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				int screenWidth = metrics.widthPixels;

				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						0, 0);

				if (b != null) {
					bg = ImageUtils.toDrawable(imageLoader.getBitmap(b.getImage()), resources);

					if (bg != null) {
						float unitHeight = bg.getIntrinsicHeight()
								/ (float) bg.getIntrinsicWidth();
						int resizedHeight = (int) (unitHeight * screenWidth);
						lparams.width = screenWidth;
						lparams.height = resizedHeight;
					}

					final ImageView imageView1 = new ImageView(getActivity());

					imageView1.setImageDrawable(bg);
					final String itemID = b.getId();
					imageView1
							.setOnClickListener(new ItemClickListener(this, b,
									itemID));
					lparams.gravity = Gravity.CENTER;
					imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
					// Inserted at index i, ahead of that group's row.
					container.addView(imageView1, i, lparams);
				}
			}

			/*
			 * Create layout
			 */
			else {
				final List<BitmapDrawable> images = new ArrayList<BitmapDrawable>();
				final List<String> ids = new ArrayList<String>();
				LinearLayout.LayoutParams lparams;
				// A zero column count is skipped here because it would divide the pager height at
				// the resizedHeight / columns step.
				if (banners.size() > section.getColumns()) {
					if (section.getColumns() == 0) {
						continue;
					}

					lparams = null;

					Display display = getActivity().getWindowManager()
							.getDefaultDisplay();
					DisplayMetrics metrics = new DisplayMetrics();

					int screenWidth;

					for (int j = 0; j < banners.size(); j++) {

						Banner b = banners.get(j);

						if (b != null) {
							bg = ImageUtils.toDrawable(
									imageLoader.getBitmap(b.getImage()), resources);

							// Only the first banner's image sets the pager size. For example, a
							// 1080 px screen, a 500x250 image and 2 columns give 1080 x 270.
							if (j == 0) {

								display.getMetrics(metrics);
								screenWidth = metrics.widthPixels;

								lparams = new LinearLayout.LayoutParams(0, 0);

								if (bg != null) {
									float unitHeight = bg.getIntrinsicHeight()
											/ (float) bg.getIntrinsicWidth();
									int resizedHeight = (int) (unitHeight * screenWidth);
									lparams.width = screenWidth;
									lparams.height = resizedHeight
											/ section.getColumns();
								}
								lparams.gravity = Gravity.CENTER;
							}
							// Images and ids are added together, so adapter position k pairs image
							// k with id k; a missing drawable is still added as null.
							images.add(bg);
							ids.add(banners.get(j).getId());
						}

					}

					RelativeLayout rel = new RelativeLayout(getActivity());
					viewPager = new ImageViewPager(getActivity(), null);
					final ImagePagerAdapter adapter = new ImagePagerAdapter(
							getActivity(), this, null, images, ids,
							section.getColumns());

					rel.addView(viewPager, lparams);
					viewPager.setAdapter(adapter);
					// The pager advances every 8 seconds over banners.size() pages.
					startAutoScroll(8, viewPager, banners.size());

					RelativeLayout.LayoutParams params;
					params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// The dot indicator is added only to single-column pagers. Its padding is 10
					// dp scaled by the density read for the first banner; at density 2.0 that is
					// 20 px.
					if (section.getColumns() == 1) {
						CirclePageIndicator pageIndicator = new CirclePageIndicator(
								getActivity());
						pageIndicator.setViewPager(viewPager);
						int padding = (int) (10 * metrics.density);
						pageIndicator.setPadding(padding, padding, padding, padding);
						rel.addView(pageIndicator, params);
					}

					container.addView(rel, i, lparams);
				} else {
					// Each tile gets an equal share of the screen width by integer division, so a
					// 1080 px screen and 3 banners give 360 px, and 7 banners give 154 px. Height
					// again follows the aspect ratio.
					for (int j = 0; j < banners.size(); j++) {

						Banner b = banners.get(j);

						if (b != null) {
							bg = ImageUtils.toDrawable(
									imageLoader.getBitmap(b.getImage()), resources);

							final ImageView imageView1 = new ImageView(
									getActivity());

							lparams = new LinearLayout.LayoutParams(0, 0);

							Display display = getActivity().getWindowManager()
									.getDefaultDisplay();
							DisplayMetrics metrics = new DisplayMetrics();
							display.getMetrics(metrics);
							int screenWidth = Math.round(metrics.widthPixels
									/ banners.size());

							if (bg != null) {
								float unitHeight = bg.getIntrinsicHeight()
										/ (float) bg.getIntrinsicWidth();
								int resizedHeight = (int) (unitHeight * screenWidth);
								lparams.width = screenWidth;
								lparams.height = resizedHeight;

							}

							imageView1.setImageDrawable(bg);

							final String itemID = b.getId();
							// Unlike the single-image case, no navigation-type check is made
							// before openItem.
							imageView1.setOnClickListener(new TileClickListener(
									this, itemID));

							imageView1.setBackgroundColor(getResources()
									.getColor(
											R.color.refine_list_background_colour));
							// Tiles go into the row created for this group, not straight into the
							// container.
							row.addView(imageView1, lparams);
						}

					}

				}

			}

		}
	}

	/**
	 * This is called only when the activity handles the change itself. Every size above depends on
	 * the screen width, so the views are cleared, the timer cancelled and the layout rebuilt from
	 * cached bitmaps. A null container means no layout has been built yet.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (container != null) {
			container.removeAllViews();
			stopAutoScroll();
			buildLayout();
		}
	}

	@Override
	public void onNamedValue(int value, String key) {
		// The int value is not used; a non-null key is taken as a banner id.
		if (key != null) {
			openItem(key);
		}
	}

	/**
	 * Looks up the banner with this id and replaces content_frame with the fragment its navigation
	 * type names, adding the change to the back stack. The break leaves only the inner loop, so
	 * later groups are still scanned, and a later banner with the same id replaces the earlier
	 * match.
	 */
	void openItem(String itemID) {
		Banner banner = null;

		for (int i = 0; i < sections.size(); i++) {
			List<Banner> banners = sections.get(i).getBanners();
			for (int j = 0; j < banners.size(); j++) {
				Banner candidate = banners.get(j);
				if (candidate.getId().equals(itemID)) {

					banner = candidate;
					break;
				}
			}
		}

		if (banner != null) {
			FragmentTransaction transaction;
			NavigationType navType = banner.getNavigationType();
			JSONObject filter = banner.getFilters();
			// A banner without a navigation type opens nothing and is only tracked.
			if (!(navType == null)) {
				switch (navType) {

				case SEARCH:
					Fragment plpFragment = new ProductListFragment();
					Bundle searchArgs = new Bundle();
					// For SEARCH the navigation target is passed as the search text, with any
					// filter as a JSON string.
					searchArgs.putString("search", banner.getNavigationTarget());
					if (filter != null) {
						searchArgs.putString("filter", filter.toString());
					}
					plpFragment.setArguments(searchArgs);
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, plpFragment)
							.addToBackStack(null).commit();
					break;

				case NAV:
					// A new instance of this fragment with only "target" set takes the request
					// branch of onCreateView.
					Fragment homePage = new HomePageFragment();
					Bundle navigationArgs = new Bundle();
					navigationArgs.putString("target", banner.getNavigationTarget());
					if (filter != null) {
						navigationArgs.putString("filter", filter.toString());
					}
					homePage.setArguments(navigationArgs);
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, homePage)
							.addToBackStack(null).commit();
					break;

				case PRODUCT:
					Fragment pdpFragment = new ProductDetailFragment();
					Bundle productArgs = new Bundle();
					// For PRODUCT the target is the sku, and no filter is passed.
					productArgs.putString("sku", banner.getNavigationTarget());
					pdpFragment.setArguments(productArgs);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.content_frame, pdpFragment)
							.addToBackStack(null).commit();
					break;

				case CATEGORY:
					Fragment categoryListFragment = new ProductListFragment();
					Bundle categoryArgs = new Bundle();
					categoryArgs.putString("target", banner.getNavigationTarget());
					if (filter != null) {
						categoryArgs.putString("filter", filter.toString());
					}
					categoryListFragment.setArguments(categoryArgs);
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, categoryListFragment)
							.addToBackStack(null).commit();

					break;

				case FRED_HOPPER:
					Fragment fredhopperListFragment = new ProductListFragment();
					Bundle fredhopperArgs = new Bundle();
					// target is stored as null, and the filter is built from the navigation target
					// instead.
					fredhopperArgs.putString("target", null);
					JSONObject fredhopperFilter = null;

					try {
						// The target is URL-encoded as UTF-8, so "/a b" becomes "%2Fa+b", and is
						// wrapped as the value of a single-key JSON object that org.json parses
						// without quotes. If either step fails, no filter is added.
						String fredhopperurl = URLEncoder.encode(
								banner.getNavigationTarget(), "utf-8");
						fredhopperFilter = new JSONObject("{fredhopper_url:" + fredhopperurl
								+ "}");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (fredhopperFilter != null) {
						fredhopperArgs.putString("filter", fredhopperFilter.toString());
					}
					fredhopperListFragment.setArguments(fredhopperArgs);
					transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, fredhopperListFragment)
							.addToBackStack(null).commit();

					break;
				default:
					break;
				}
			}
			// Tracked for every banner found, including ones that open nothing.
			AnalyticsTracker.getInstance().trackPageView(
					"BANNER:" + banner.getName());

		}
	}

	@Override
	public void onResponse(ApiResponse result) {

		// Replies that arrive after the fragment is detached are ignored.
		if (isAdded()) {
			if (result.getError() == null) {
				JsonResponse response = (JsonResponse) result;
				JSONObject json;
				try {
					json = response.getJsonObject();

					JSONObject bannerObject = null;
					// isNull is true for a missing key as well as a JSON null, so both fields are
					// optional.
					if (!json.isNull("title")) {
						title = json.getString("title");
					}
					if (!json.isNull("bannerSet")) {
						bannerObject = json.getJSONObject("bannerSet");
					}
					// Images are loaded only when bannerSet holds a holders array; the layout is
					// built once they finish.
					if (bannerObject != null && !bannerObject.isNull("holders")) {
						holders = bannerObject.getJSONArray("holders");
						bannerSet = new BannerGroupList(holders);
						if (bannerSet != null) {

							startImageLoads();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// On an error the user is alerted and the loader shown before the request is
				// hidden.
				MainActivity.getInstance()
						.showResourceAlert(
								R.string.dialog_loading_error_title,
								R.string.dialog_landing_error_message);

				MainActivity.getInstance().hideLoader();
			}
		}
	}

	private void initImageLoader() {

		ImageLoaderConfig config = new ImageLoaderConfig(getActivity(),
				"banners");
		// Sets the memory cache fraction to 0.1 for the "banners" cache.
		config.setMemoryCachePercent(0.1f);

		imageLoader = ImageLoader
				.getInstance(getActivity().getSupportFragmentManager(), config);

	}

	public void pauseImages() {
		imageLoader.pause();
	}

	public void startAutoScroll(int delayinseconds,
			ImageViewPager viewPagerImages, int size) {

		// One timer serves every pager of the view, and stopAutoScroll ends it with the view.
		if (pageTimer == null) {
			pageTimer = new Timer();
		}
		// First run and repeat interval are both delayinseconds * 1000 ms, so 8 gives 8000 ms.
		pageTimer.scheduleAtFixedRate(
				new AutoScrollTask(this, viewPagerImages, size),
				delayinseconds * 1000, delayinseconds * 1000);

	}

	private void stopAutoScroll() {
		if (pageTimer != null) {
			pageTimer.cancel();
			// Nulling lets startAutoScroll create a fresh Timer, since a cancelled Timer rejects
			// new tasks.
			pageTimer = null;
		}
	}

	// Flattens the view hierarchy so the image drawables can be released
	private ArrayList<View> collectViews(View view) {
		ArrayList<View> views = null;
		// A null or leaf view comes back as a one-item list, and groups are walked depth-first
		// through their children.
		if (!(view instanceof ViewGroup)) {
			views = new ArrayList<View>();
			views.add(view);
			return views;
		}
		views = new ArrayList<View>();
		ViewGroup viewGroup = (ViewGroup) view;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			ArrayList<View> arrayList = new ArrayList<View>();
			arrayList.add(view);
			arrayList.addAll(collectViews(child));
			views.addAll(arrayList);
		}
		return views;
	}
}
