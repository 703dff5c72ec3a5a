/*
 * Hosts every screen in one activity and exposes itself through a static instance, so listeners
 * and fragments can reach the loader, the alerts, the bag and showFragment. Start-up runs as a
 * chain of callbacks: onCreate configures the API and the singletons and asks for navigation,
 * onResponse builds the drawer and asks for the content pages, and onStatus adds those pages and
 * shows home. Screens report their content type through onItemReceived, which schedules a menu
 * rebuild. The bag label is rebuilt by showBag whenever the count, total or indicator changes.
 */
package com.quiz;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.a.a.checkout.ApiResponse;
import com.a.a.checkout.Basket;
import com.a.a.checkout.ContentPages;
import com.a.a.checkout.JsonResponse;
import com.a.a.checkout.ProductSearch;
import com.google.analytics.tracking.android.Tracker;
import com.quiz.adapter.DrawerListAdapter;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.analytics.CoremetricsTagStore;
import com.quiz.callback.ItemListener;
import com.quiz.model.CartPersistence;
import com.quiz.model.FilterManager;
import com.quiz.model.NavigationMenu;
import com.quiz.model.WishList;
import com.quiz.util.image.ImageLoader;
import com.quiz.util.image.ImageLoaderConfig;
import com.quizclothing.R;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.listener.StatusCallback;
import com.shop.api.request.ApiSettings;
import com.shop.api.request.ProductRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher activity. It holds the drawer, the action bar menu and content_frame, where every
 * screen is shown, and the loader and alerts the screens use. At start it loads the menu ("nav")
 * and the info pages, then shows the home page.
 */
public class MainActivity extends FragmentActivity implements ItemListener, ResponseCallback,
		StatusCallback, SearchView.OnQueryTextListener {
	/**
	 * Assigned only in onCreate, so it refers to the most recently created activity.
	 */
	private static MainActivity instance;
	/**
	 * An item's index in this array is the sort mode passed to setSortOption, so the order must
	 * match the modes the list understands.
	 */
	private static final int[] SORT_ITEMS = { R.id.menu_sort_default, R.id.menu_sort_price_high, R.id.menu_sort_price_low, R.id.menu_sort_newest };

	DrawerLayout drawerLayout;
	ListView drawerList;
	DrawerListAdapter drawerAdapter;
	DrawerToggle drawerToggle;
	/**
	 * showBag reads this item's title, so it is set before bagView in onCreateOptionsMenu.
	 */
	MenuItem bagItem;
	public ImageLoader imageLoader;

	/**
	 * One ProgressDialog, created on the first showLoader and reused afterwards.
	 */
	private ProgressDialog loader;
	private MenuItem searchItem;
	/**
	 * Null until the first onCreateOptionsMenu. Until then showBag does nothing, but the count,
	 * total and indicator are still stored.
	 */
	private TextView bagView;
	private Fragment currentFragment;
	/** What the screen on top reported; it decides which menu items show. */
	private ContentType contentType = ContentType.Default;
	/** The home page's banners from the "nav" reply, handed to every HomePageFragment. */
	private String holders;
	/**
	 * Bag state is kept apart from the view because every menu rebuild creates a new bagView, and
	 * that view is filled from these fields.
	 */
	private int basketCount;
	private String basketTotal = "";
	private boolean basketIndicatorVisible;

	/**
	 * The running activity, or null before the first onCreate.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so code later in this method and the callbacks it starts can reach the
		// activity through getInstance.
		instance = this;
		setContentView(R.layout.activity_main);

		// The base URL, channel and key must be set before the basket and navigation requests
		// below are sent.
		ApiSettings.getInstance().setBaseUrl(getString(R.string.api_domain), getString(R.string.api_version), getString(R.string.api_channel));
		ApiSettings.getInstance().setChannel(getString(R.string.api_channel));
		ApiSettings.getInstance().setApiKey(getString(R.string.api_key));

		// Must run before the basket id check below, which reads the restored id.
		CartPersistence.getInstance().restore(this);
		// A restored cart is fetched before the menu, so the home page's bag and the basket screen
		// show its lines; no screen waits for the reply.
		if (Basket.getInstance().getBasketId() != null) {
			Basket.getInstance().loadBasket(Basket.getInstance().getBasketId(), null);
		}
		WishList.getInstance().init(this);
		AnalyticsTracker.getInstance().init(new CoremetricsTagStore(this), new Tracker());
		imageLoader = ImageLoader.getInstance(getSupportFragmentManager(), new ImageLoaderConfig(this, "thumbs"));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setOnItemClickListener(new NavigationItemClickListener(this));
		drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		// The toggle also listens to the drawer, so its icon follows the drawer as it opens and
		// closes.
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getSupportFragmentManager().addOnBackStackChangedListener(new MainActivityBackStackListener(this));

		// The menu comes first; onResponse then asks for the info pages, and onStatus shows home.
		showLoader(R.string.loader_loading);
		ProductRequest.getInstance().requestNavigation(this, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs once the activity's state has been restored, so the toggle's icon is synced with
		// the drawer's actual state.
		drawerToggle.syncState();
	}

	/**
	 * The "nav" reply: its "navigation" items build the drawer menu and its banner holders are
	 * kept for the home page.
	 */
	@Override
	public void onResponse(ApiResponse response) {
		if (response.getError() == null) {
			// Stays null if parsing fails before the array is read, and build is then called with
			// null.
			JSONArray navigation = null;
			try {
				JSONObject json = ((JsonResponse) response).getJsonObject();
				// holders is replaced only when both bannerSet and holders are present. It is
				// stored as the array's JSON text; otherwise the earlier value, null at first, is
				// kept.
				if (!json.isNull("bannerSet") && !json.getJSONObject("bannerSet").isNull("holders")) {
					holders = json.getJSONObject("bannerSet").getJSONArray("holders").toString();
				}
				navigation = json.getJSONArray("navigation");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached even after a JSONException, with whatever navigation holds at that point.
			NavigationMenu.getInstance().build(navigation, this);
			drawerAdapter = new DrawerListAdapter(this, R.layout.drawer_list_item, NavigationMenu.getInstance().getItems());
			drawerList.setAdapter(drawerAdapter);

			// Passing this makes onStatus receive the pages' reply, which is what ends start-up.
			ContentPages.getInstance().loadPages(this, null);
		} else {
			// On a failed nav reply no page request follows, so onStatus never runs and home is
			// not shown.
			hideLoader();
			showResourceAlert(R.string.dialog_loading_error_title, R.string.dialog_landing_error_message);
		}
	}

	/**
	 * The info pages reply. Pages that loaded go to the end of the drawer; the home page shows
	 * either way.
	 */
	@Override
	public void onStatus(boolean success, String status) {
		if (success) {
			NavigationMenu.getInstance().addInfoPages(ContentPages.getInstance().getPages(), this);
			// drawerAdapter exists here, because loadPages is only called after onResponse has
			// created it.
			drawerAdapter.notifyDataSetChanged();
		}
		hideLoader();
		// As the first fragment in an empty content_frame, home becomes the root and gets no back
		// stack entry.
		showFragment(new HomePageFragment(), "", null, null, null);
	}

	/**
	 * Shows fragment in content_frame with the arguments the screens read: target, filter, search
	 * and, for the home page, the banner holders. The first screen is the root; every later one
	 * goes on the back stack. The search state is shared, so a product list first resets the sort
	 * and the filters, as a list's onDestroy does, and starts without the previous list's. A null
	 * fragment (an entry that only shows a prompt) does nothing.
	 */
	public void showFragment(Fragment fragment, String title, String url, String filters, String search) {
		if (fragment == null) {
			return;
		}
		Bundle args = new Bundle();
		// Absent values are stored as null; each screen reads only the keys it needs.
		args.putString("target", url);
		args.putString("filter", filters);
		args.putString("search", search);
		if (fragment instanceof HomePageFragment) {
			args.putString("holders", holders);
		}
		fragment.setArguments(args);

		if (fragment instanceof ProductListFragment) {
			ProductSearch.getInstance().setSortMode(0);
			FilterManager.getInstance().reset();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment);
		// At this point the frame still holds the old fragment, so the replace is made undoable
		// only when one exists. For example, home from onStatus is not stacked, but a basket
		// opened from home is, so Back returns to home.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) != null) {
			transaction.addToBackStack(null);
		}
		// commit is applied later, not at once, so a lookup right after this still finds the old
		// fragment.
		transaction.commit();
	}

	public void setCurrentFragment(Fragment fragment) {
		currentFragment = fragment;
	}

	@Override
	public void onItemReceived(ContentType type) {
		contentType = type;
		// The menu refresh is posted to the drawer list's message queue instead of running at
		// once; onCreateOptionsMenu then reads the new contentType.
		drawerList.post(new InvalidateOptionsMenuRunnable(this));
	}

	/**
	 * FragmentActivity has no support action bar; the platform one is used.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	/**
	 * Items show by the content type the top screen reported, and none while the drawer is open;
	 * the wish list item shows on the product screen, which handles it. The bag is a text view
	 * whose click runs the bag item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		boolean drawerClosed = !drawerLayout.isDrawerOpen(drawerList);
		// browsing means the home screen's Default type or a product list; search and the bag show
		// only in those cases.
		boolean browsing = contentType == ContentType.Default || contentType == ContentType.ProductList;

		searchItem = menu.findItem(R.id.menu_search);
		((SearchView) searchItem.getActionView()).setOnQueryTextListener(this);
		searchItem.setVisible(drawerClosed && browsing);
		menu.findItem(R.id.menu_refine).setVisible(drawerClosed && contentType == ContentType.ProductList);
		menu.findItem(R.id.menu_sort).setVisible(drawerClosed && contentType == ContentType.ProductList);
		// Decided by the fragment actually in content_frame, not by contentType.
		menu.findItem(R.id.menu_wishlist).setVisible(drawerClosed && getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductDetailFragment);
		menu.findItem(R.id.menu_share).setVisible(false);

		bagItem = menu.findItem(R.id.menu_bag);
		// A new view on every rebuild; the previous one goes away with the old menu.
		bagView = new TextView(this);
		bagView.setOnClickListener(new MenuItemClickListener(this, menu));
		bagItem.setActionView(bagView);
		bagItem.setVisible(drawerClosed && browsing);
		// Fills the new view from the stored count, total and indicator.
		showBag();
		return true;
	}

	/**
	 * The drawer toggle and the up arrow come first, then the sort modes and the bag; the screens
	 * handle their own items. Sort's items are the modes 0 to 3 in order, for the list on top.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Anything the toggle consumes stops here, before the sort items and the up arrow are
		// checked.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		for (int mode = 0; mode < SORT_ITEMS.length; mode++) {
			if (item.getItemId() == SORT_ITEMS[mode]) {
				((ProductListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).setSortOption(mode);
				return true;
			}
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			// Pops one screen; on the root the back stack is empty and nothing is popped.
			getSupportFragmentManager().popBackStack();
			return true;
		case R.id.menu_bag:
			// The basket is pushed onto the back stack like any other screen.
			showFragment(new BasketFragment(), "", null, null, null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A submitted search opens the product list for the keywords.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		showFragment(new ProductListFragment(), "", null, null, query);
		// Returning true tells the SearchView the query was handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// false leaves typing to the SearchView's default behaviour; nothing is searched until the
		// query is submitted.
		return false;
	}

	public void collapseSearch() {
		// searchItem is null until the menu is first created.
		if (searchItem != null) {
			searchItem.collapseActionView();
		}
	}

	/**
	 * Called on every back stack change with the top fragment; the bag shows the basket's count,
	 * 0 and no total while there is no basket (getTotalCount gives -1 then, e.g. after payment).
	 */
	void refreshBasket(Fragment fragment) {
		int count = Basket.getInstance().getTotalCount();
		updateBasketCount(count < 0 ? 0 : count);
		// The total shows only when there is at least one item; a count of 0 or -1 hides it.
		setBasketIndicatorVisible(count > 0);
	}

	public void updateBasketCount(int count) {
		basketCount = count;
		showBag();
	}

	public void updateBasketTotal(String total) {
		basketTotal = total;
		showBag();
	}

	/**
	 * Shows or hides the basket total next to the count.
	 */
	public void setBasketIndicatorVisible(boolean visible) {
		basketIndicatorVisible = visible;
		showBag();
	}

	/**
	 * The bag reads as its title and the item count, e.g. "Bag 2", with the total after it once
	 * the indicator is on.
	 */
	private void showBag() {
		if (bagView != null) {
			// bagItem is never null here, because it is set before bagView. With the indicator on
			// and a total of "10.00", the label reads "Bag 2 10.00".
			bagView.setText(bagItem.getTitle() + " " + basketCount + (basketIndicatorVisible ? " " + basketTotal : ""));
		}
	}

	public void showLoader(int stringResId) {
		// Because the dialog is reused, a second call only changes its message, and one hideLoader
		// closes it.
		if (loader == null) {
			loader = new ProgressDialog(this);
		}
		loader.setMessage(getString(stringResId));
		loader.show();
	}

	public void hideLoader() {
		// Does nothing if no loader has ever been shown.
		if (loader != null) {
			loader.dismiss();
		}
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new CancelDialogClickListener(this))
				.show();
	}

	public void showResourceAlert(int titleResId, int messageResId) {
		showAlert(getString(titleResId), getString(messageResId));
	}

	/**
	 * Asks for a rating: Rate opens the store page, Cancel closes the dialog.
	 */
	public void showRatePrompt() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("Please rate this app.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						openMarketPage();
					}
				})
				.setNegativeButton("Cancel", new CancelRateDialogClickListener(this))
				.show();
	}

	public void openMarketPage() {
		// The market: scheme is handled by the store app on the device.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	/**
	 * Shares a link to the app's store page through any app that sends text.
	 */
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		// The chooser is titled with the app name and asks the user for a target each time.
		startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
	}

	public void vibrate(long milliseconds) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}
}
